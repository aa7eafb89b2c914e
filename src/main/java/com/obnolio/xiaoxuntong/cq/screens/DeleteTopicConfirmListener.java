/*
 * Handles the positive button of the delete confirmation dialog by asking the owning detail screen
 * to delete the messages of whatever topic is current when the button is pressed.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.chat.message.ChatTopic;

class DeleteTopicConfirmListener implements DialogInterface.OnClickListener {
	final TopicDetailClickListener owner;

	DeleteTopicConfirmListener(TopicDetailClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		ChatTopic topic = owner.screen.messageManager.getCurrentTopic();
		owner.screen.deleteMessages(topic);
	}

}
