/*
 * Handles the confirm button of ChangeAliasScreen. It strips every space from the typed alias and
 * shows a tip if nothing is left. Otherwise it encodes a ContactAliasUpdate for the cache's last
 * contact, queues it on the engine and shows a waiting indicator. The server reply is handled
 * later by ChangeAliasScreen.handleMessage.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ContactAliasUpdate;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.widget.NewDataToast;

final class AliasSaveClickListener implements View.OnClickListener {  // 头上的 确定 的onclicklistener

    final ChangeAliasScreen screen;

    AliasSaveClickListener(ChangeAliasScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        String tmp = screen.aliasInput.getText().toString(); // 拿到输入框输入的备注名
        // The pattern is a single space, so only spaces go and tabs stay; for example " a b "
        // becomes "ab".
        String namess = tmp.replaceAll(" ", "");       // 将空格全部剔除掉
        if (namess == null || namess.equals("")) {   // 如果备注名为空的话（即什么都没写的话），下面不执行
            NewDataToast.makeText(screen.context,StringRes.alias_not_empty_tip, Toast.LENGTH_SHORT).show();
        } else {
            ContactAliasUpdate cau = new ContactAliasUpdate();
            cau.command = Commands.CONTACT_ALIAS;
            // The id comes from the cache's last contact, which is the same contact
            // ChangeAliasScreen updates when the reply arrives.
            cau.contactId = screen.contactManager.getLastContact().getUserId();  
            cau.alias = namess;    //  给这个所要发送的消息包中 设置属性值
            byte[] data = cau.encode(); // 返回了所要发送的Packet包的字节数组形式
            if (data != null) {
                ServiceRequest sr = new ServiceRequest(
                        1, 0L, data);
                screen.engine.enqueue(sr);
            }
            screen.showInProgress(StringRes.wait, true, true);
        }
    }
}
