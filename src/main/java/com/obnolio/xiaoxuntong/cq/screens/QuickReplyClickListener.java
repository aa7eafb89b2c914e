/*
 * Opens a dialog that lists chatPage.quickMessages for the message this button was bound to. The
 * dialog is kept in chatPage.alertDialog and closes on an outside touch. Choosing an entry passes
 * the same message and position to QuickReplyItemListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;

class QuickReplyClickListener implements View.OnClickListener {
	private final MessageItem message;
	private final int position;
    final MessageAdapter adapter;
    
    QuickReplyClickListener(MessageAdapter adp, MessageItem message, int position){
    	adapter = adp;
    	this.message = message;
    	this.position = position;
    }
	@Override
	public void onClick(View v) {
		adapter.chatPage.alertDialog = new AlertDialog.Builder(adapter.chatPage.context).setTitle(StringRes.select_quick_message).setItems(adapter.chatPage.quickMessages, new QuickReplyItemListener(this, message, position))
				.show();
		adapter.chatPage.alertDialog.setCanceledOnTouchOutside(true);
	}
	

}
