/*
 * Handles taps on the title bar's pop-up menu. Items switch the engine state, flip speaker mode,
 * or send a favorite request guarded by a five-second timeout. Whatever was tapped, the menu is
 * dismissed afterwards.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.view.View;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

/**
 * 顶部标题条弹出式菜单的的点击事件监听器
 *
 */
public class PopMenuClickListener implements View.OnClickListener {

    final TopicListScreen screen;

    public PopMenuClickListener(final TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.pop_menu_item_msg) {
            if (screen.engine.isTeacherVersion()) {
                screen.engine.switchState(9);
            } else {
                screen.engine.switchState(81);
            }

        } else if (v.getId() == ResourceIds.pop_menu_item_speakmode
                && screen.isHeadsetMode()) {
            // In headset mode this item turns in-call mode off, and the next branch turns it on,
            // so each tap flips it.
            screen.setInCallMode(false);
        } else if (v.getId() == ResourceIds.pop_menu_item_speakmode
                && !screen.isHeadsetMode()) {
            screen.setInCallMode(true);
        } else if (v.getId() == ResourceIds.pop_menu_item_favorite) {
            // The progress dialog stays up until something cancels it. The task posted below
            // cancels it after 5000 ms if it is still showing.
            screen.showInProgress(StringRes.wait, true, true);
            FavoriteOperation fav = new FavoriteOperation();
            fav.command = Commands.FAVORITE;
            fav.operaType = 1;
            byte[] buf2 = fav.encode();
            // If encoding yields null, no request is queued, but pending uploads are still resent
            // and the timeout is still posted.
            if (buf2 != null) {
                ServiceRequest request = new ServiceRequest(
                		1, 0L,
                        buf2);
                screen.engine.enqueue(request);
            }
            // 再次发送失败收藏项目
            FavoriteManager.getInstance().sendPendingUploads(screen.engine);

            Handler handle = new Handler();
            handle.postDelayed(new FavoriteTimeoutRunnable(this), 5000);
        } else if (v.getId() == ResourceIds.pop_menu_item_batchdel) {
            screen.engine.switchState(18);
        }
        screen.popupMenu.dismiss();
    }

}
