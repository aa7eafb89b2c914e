package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.cq.util.Log;

class DeleteMessageListener implements View.OnClickListener {
	final MessageListScreen screen;
	private MessageItem msg;

	public DeleteMessageListener(MessageListScreen screen, MessageItem msg) {
		this.screen = screen;
		this.msg = msg;
	}

	/**
	 * Stores msg as the manager's last message before showing screen 14. MessageStateScreen reads
	 * its message through getLastMessage.
	 */
	public void onClick(View v) {
		Log.notice("dev_a", "msg.mOriginateMessageID=" + msg.groupId);
		screen.messageManager.setLastMessage(msg);
		screen.engine.showScreen(14);
		return;
	}
}
