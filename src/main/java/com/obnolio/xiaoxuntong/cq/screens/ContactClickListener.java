/*
 * Opens a chat for the tapped contact row. The row's contact becomes the cache's last contact, and
 * an existing chat topic of type 100 for that contact is reused or a new one is built. The topic
 * is then made current in the message manager, and the engine switches to state 10.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;

import java.util.Date;

class ContactClickListener implements AdapterView.OnItemClickListener {
	final ContactListScreen screen;

	ContactClickListener(ContactListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		// The cast to ContactInfo assumes the adapter holds only ContactInfo items.
		BaseItem item = (BaseItem) screen.adapter.getItem(i);
		ContactInfo info = (ContactInfo) item;
		screen.contactManager.setLastContact(info);

		ChatTopic topicInfo = MessageManager.getInstance().getTopicByReceiverAndType(info.getId(), (short) 100);
		if (topicInfo == null) {
			topicInfo = new ChatTopic(info.getId(), (short) 100);// 新聊天，创建topic
			// A newly built topic takes the contact's address as its content and the current time
			// as both its last and creation time; here it is only passed to setCurrentTopic below.
			topicInfo.setContent(info.getAddress());
			topicInfo.lastTime = new Date(System.currentTimeMillis());
			topicInfo.createdDate = new Date(System.currentTimeMillis());
		}
		MessageManager.getInstance().setCurrentTopic(topicInfo);
		screen.engine.switchState(10);
	}
}
