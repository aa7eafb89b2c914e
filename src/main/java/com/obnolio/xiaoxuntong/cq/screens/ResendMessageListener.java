/*
 * Asks for confirmation on click and, once ResendConfirmListener confirms, resends the bound
 * message to the current topic. resend picks receiver ids and a receiver type from the topic's
 * kind, marks all attachments pending and refreshes the screen. It then encodes a MESSAGE_SEND
 * envelope that uses the message's own msgId as its client id.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageEnvelope;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.ConversationMessage;
import com.obnolio.xiaoxuntong.chat.message.IdListMessage;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.chat.message.ReplyTarget;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

import java.io.File;
import java.io.FileInputStream;

class ResendMessageListener implements View.OnClickListener {
	final MessageListScreen screen;
	private MessageItem m;
	
	public ResendMessageListener(MessageListScreen screen, MessageItem msg) {
		this.screen = screen;
		m = msg;
	}
	
	public void resend() {
		long receiverIDs[] = null;
		// Nothing is sent when the screen reports no recipients.
		if (!screen.hasRecipients())
			return;
		// Kinds 0 and 1 send to the conversation's id, kind 200 to its id list and kind 100 to its
		// messageId; for any other kind receiverIDs stays null.
		if (screen.messageManager.getCurrentTopic().kind == 0
				|| screen.messageManager.getCurrentTopic().kind == 1) {
			receiverIDs = new long[1];
			receiverIDs[0] = ((ConversationMessage) screen.messageManager.getCurrentTopic()).messageId;
		} else if (screen.messageManager.getCurrentTopic().kind == 200) {
			receiverIDs = ((IdListMessage) screen.messageManager.getCurrentTopic()).topicIds;
		} else if (screen.messageManager.getCurrentTopic().kind == 100) {
			receiverIDs = new long[1];
			receiverIDs[0] = screen.messageManager.getCurrentTopic().messageId;
		}
		
		long clientID = 0l;
		// Resets every target to reply type 0 before the refresh, so the list shows them as
		// pending again.
		for (ReplyTarget item : m.attachments) {
			item.replyType = 0;
		}
		clientID = m.msgId;
		screen.refresh(false);

		MessageEnvelope msg = new MessageEnvelope();
		msg.command = Commands.MESSAGE_SEND;
		// Kind 0 gives receiver type 1, kind 1 gives 2, and every other kind gives 0.
		if (screen.messageManager.getCurrentTopic().kind == 0) {
			msg.receiverType = 1;
		} else if (screen.messageManager.getCurrentTopic().kind == 1) {
			msg.receiverType = 2;
		} else {
			msg.receiverType = 0;
		}
		msg.receiverIDs = receiverIDs;
		msg.clientMessageID = clientID;
		msg.contentType = (byte) m.msgType;
		
		// Types 1 and 8 send the text's bytes in the platform default charset; types 2 and 4 send
		// the contents of the file at the text path plus an underscore.
		if (m.msgType == 1
				|| m.msgType == 8) {
			msg.content = m.text.getBytes();
		} else if (m.msgType == 2
				|| m.msgType == 4) {
			byte buffer[] = null;
			try {
				File file = new File(m.text.concat("_"));
				FileInputStream fis = new FileInputStream(file);
				// The buffer is sized by available() and filled by a single read call.
				buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.content = buffer;
			// The suffix is the text after the last dot, so a path ending in note.jpg gives jpg;
			// with no dot, lastIndexOf gives -1 and the whole text becomes the suffix.
			msg.suffix = m.text.substring(m.text.lastIndexOf(".")+1);
			if (m.msgType == 4) {
				msg.length = m.retries;
			}
		}
		
		// On a successful enqueue, a DelayedRefreshTask for this message is posted after 1000*50
		// ms, or 50 seconds. If enqueue fails, targets still at type 0 are set to 2.
		if (screen.engine.enqueue(new ServiceRequest(0, m.msgId, msg.encode()))) {
			screen.uiHandler.postDelayed(new DelayedRefreshTask(screen, m.msgId), 1000*50);
		} else {
			for (ReplyTarget item : m.attachments) {
				if (item.replyType == 0) {
					item.replyType = 2;
				}
			}
		}
	}

	public void onClick(View v) {
		new AlertDialog.Builder(v.getContext()).setMessage(StringRes.resend_msg_question).setPositiveButton(StringRes.yes, new ResendConfirmListener(this)).setNegativeButton(StringRes.cancel, null).show();
	}
}
