/*
 * Sends the input box text as a new message, but only when the screen has recipients. If the text
 * is empty once all whitespace is removed, a toast is shown instead. Otherwise a MessageItem gets
 * the raw text, the current time, msgType 1 and the session user as sender. The box is then
 * cleared and the item goes to sendMessage.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MessageListSendClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListSendClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        String msg = screen.inputEdit.getText().toString();
        if (screen.hasRecipients()) {
            // \s matches spaces, tabs and newlines, and is used only for the emptiness check, so "
            // hi " is still sent with its spaces.
            Pattern p = Pattern.compile("\\s");
            Matcher m = p.matcher(msg);
            String temp = m.replaceAll("");
            if (temp.equalsIgnoreCase("")) {
                Toast.makeText(v.getContext(),
                        StringRes.empty_msg_alarm, 1000).show();
            } else {
                MessageItem message = new MessageItem();
                Log.notice("lxc", "content: " + msg);

                message.text = msg;
                message.sendDate = new Date(System.currentTimeMillis());
                if (screen.engine.isTeacherVersion()) {
                    message.position = 1;
                } else {
                    message.position = -1;
                }
                message.msgType = 1;
                message.senderId = UserDirectoryManager.getInstance()
                        .getSession().getUserId();

                screen.inputEdit.setText("");
                screen.sendMessage(message);
            }
        }
    }

}
