/*
 * Acts on a chosen quick reply. If the network check passes, it shows the text in a toast,
 * enqueues an encoded QUICK_REPLY request keyed by the message's groupId, and sets message_is_mute
 * in message_table for this message and user. It then updates the in-memory item and topic and
 * refreshes the list.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageContent;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

class QuickReplyItemListener implements DialogInterface.OnClickListener {
	private final MessageItem message;
	private final int position;

	final QuickReplyClickListener parent;

	QuickReplyItemListener(QuickReplyClickListener listenParent, MessageItem msg, int pos) {
		parent = listenParent;
		message = msg;
		position = pos;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing is sent or stored while offline; selecting an item still closes the list dialog.
		if (!parent.adapter.chatPage.checkNetConnected()) {
			return;
		}
		String text = parent.adapter.chatPage.quickMessages[which];

		Toast toast = Toast.makeText(parent.adapter.chatPage.context, text, Toast.LENGTH_LONG);
		toast.show();

		MessageContent send = new MessageContent();
		send.messageID = message.groupId;
		send.content = text;
		send.command = Commands.QUICK_REPLY;
		byte[] messageBody = send.encode();
		// A null encoding only skips the network request. The local updates below still run, so
		// the row shows as replied either way.
		if (messageBody != null) {
			parent.adapter.chatPage.engine.enqueue(new ServiceRequest(1, 0L, messageBody));
		}

		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		ContentValues values = new ContentValues();
		values.put("message_is_mute", 1);
		// The argument order must match the placeholders: message_id first, then userId.
		String[] args = { message.msgId + "", userId + "" };
		parent.adapter.chatPage.database.update("message_table", values, "message_id=? and userId=? ",
				args);
		// state 1 and fileName equal to the chosen text are what MessageAdapter reads to show the
		// matching reply marker on left rows.
		parent.adapter.chatPage.messageManager.getCurrentTopic().items.get(position).state = 1;
		parent.adapter.chatPage.messageManager.getCurrentTopic().items.get(position).fileName = text;
		parent.adapter.chatPage.messageManager.updateReplyContent(message.groupId, text);
		parent.adapter.chatPage.messageAdapter.notifyDataSetChanged();
	}

}
