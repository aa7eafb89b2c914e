/*
 * Send button of the receiver screen: turns the checked groups or contacts into the current chat
 * topic and switches the engine to state 10. Nothing happens when nothing is checked, and a
 * non-teacher build with selectedCount above 1 gets a warning dialog instead. Group mode turns one
 * group into its own topic and several groups into an IdListMessage of all their members. Contact
 * mode does the same for one contact or for several.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.chat.message.ConversationMessage;
import com.obnolio.xiaoxuntong.chat.message.IdListMessage;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;

import java.util.Date;
import java.util.Iterator;

class ReceiverSelectSendClickListener implements View.OnClickListener {
	final ReceiverSelectScreen screen;

	ReceiverSelectSendClickListener(ReceiverSelectScreen receiverselectscreen) {
		this.screen = receiverselectscreen;
	}

	public void onClick(View view) {
		if (screen.checkedGroupItems.size() == 0
				&& screen.checkedContactItems.size() == 0)
			return;
		if (!screen.engine.isTeacherVersion()
				&& screen.selectedCount > 1) {
			new AlertDialog.Builder(
					screen.context)
					.setTitle(StringRes.tip)
					.setMessage(
							StringRes.send_msg_illegal)
					.setNegativeButton(
							StringRes.confirm, null).show();
		} else {
			switch (screen.selectMode) {
			case 0:
				if (screen.checkedGroupItems.size() == 1) {
					ContactGroup contactgroup = screen.checkedGroupItems
							.get(0);
					// checkedContactItems is refilled with the group's members, skipping nulls and
					// duplicates; an empty group ends in a toast and an early return with nothing
					// cleared.
					screen.checkedContactItems.clear();
					Iterator iterator = contactgroup.contacts.iterator();
					do {
						if (!iterator.hasNext())
							break;
						ContactInfo contactinfo = (ContactInfo) iterator.next();
						if (contactinfo != null
								&& !screen.checkedContactItems
										.contains(contactinfo))
							screen.checkedContactItems.add(contactinfo);
					} while (true);

					if (screen.checkedContactItems.size() <= 0) {
						Toast.makeText(
								screen.context,
								"\u60A8\u9009\u62E9\u7684\u7FA4\u7EC4\u4E2D\u6CA1\u6709\u63A5\u6536\u8005\uFF0C\u8BF7\u9009\u62E9\u63A5\u6536\u8005\u3002",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// An existing topic for this group id and type is reused; otherwise a new
						// ConversationMessage is built and titled with the group name.
						ChatTopic message2 = screen.messageManager
								.getTopicByReceiverAndType(contactgroup.groupId,
										contactgroup.groupType);
						if (message2 == null) {
							message2 = new ConversationMessage(
									contactgroup.groupId,
									contactgroup.groupType);
							message2.setContent(contactgroup.groupName);
							message2.lastTime = new Date(System
									.currentTimeMillis());
							message2.createdDate = new Date(System.currentTimeMillis());	
						}
						screen.messageManager.setCurrentTopic(message2);
					}
				} else if (screen.checkedGroupItems.size() > 1) {
					// Members of all checked groups are merged, so a contact in two groups appears
					// once.
					screen.checkedContactItems.clear();
					Iterator iterator1 = screen.checkedGroupItems.iterator();
					do {
						if (!iterator1.hasNext())
							break;
						ContactGroup contactgroup2 = (ContactGroup) iterator1
								.next();
						Iterator iterator2 = contactgroup2.contacts.iterator();
						while (iterator2.hasNext()) {
							ContactInfo contactinfo2 = (ContactInfo) iterator2
									.next();
							if (contactinfo2 != null
									&& !screen.checkedContactItems
											.contains(contactinfo2))
								screen.checkedContactItems.add(contactinfo2);
						}
					} while (true);

					if (screen.checkedContactItems.size() <= 0) {
						Toast.makeText(
								screen.context,
								"\u60A8\u9009\u62E9\u7684\u7FA4\u7EC4\u4E2D\u6CA1\u6709\u63A5\u6536\u8005\uFF0C\u8BF7\u9009\u62E9\u63A5\u6536\u8005\u3002",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						long al2[] = new long[screen.checkedContactItems.size()];
						for (int j = 0; j < screen.checkedContactItems.size(); j++)
							al2[j] = screen.checkedContactItems
									.get(j).getId();

						IdListMessage idlistmessage = new IdListMessage(-1L, al2);
						// The title joins the first two group names with a separator character and
						// adds "..." when more than two groups are checked.
						String s1 = screen.checkedGroupItems
								.get(0).groupName
								+ "\u3001"
								+ screen.checkedGroupItems
										.get(1).groupName;
						if (screen.checkedGroupItems.size() > 2)
							s1 = s1 + "...";
						idlistmessage.setContent(s1);
						idlistmessage.lastTime = new Date(System
								.currentTimeMillis());
						screen.messageManager.setCurrentTopic(idlistmessage);
					}
				}
				break;

			case 1:
				// Several contacts: the title is the first contact's address, looked up again in
				// ContactCache by id, plus a fixed suffix.
				if (screen.checkedContactItems.size() > 1) {
					long al[] = new long[screen.checkedContactItems
							.size()];
					for (int i = 0; i < screen.checkedContactItems.size(); i++)
						al[i] = screen.checkedContactItems
								.get(i).getId();

					IdListMessage idlistmessage1 = new IdListMessage(-1L,
							al);
					ContactInfo contactinfo1 = ContactCache.getInstance()
							.findContactById(al[0]);
					idlistmessage1.setContent(contactinfo1.getAddress()
							+ "\u7B49...");
					idlistmessage1.lastTime = new Date(System
							.currentTimeMillis());
					screen.messageManager.setCurrentTopic(idlistmessage1);
				} else {
					// A single contact reuses or creates a ChatTopic of type 100 keyed by the
					// contact id and titled with its address.
					if (screen.checkedContactItems.size() == 1) {
						ContactInfo contactinfo2 = screen.checkedContactItems
								.get(0);
						ChatTopic message = screen.messageManager
								.getTopicByReceiverAndType(contactinfo2.getId(),
										(short) 100);
						if (message == null) {
							message = new ChatTopic(contactinfo2.getId(),
									(short) 100);
							message.setContent(contactinfo2.getAddress());
							message.lastTime = new Date(System
									.currentTimeMillis());
						}
						screen.messageManager.setCurrentTopic(message);
					}
					// This break ends the single-contact path; the multi-contact branch reaches
					// the clearing below through default.
					break;
				}

			default:
				break;
			}
			// Clearing runs only after the topic has been set, because the topic was built from
			// the checked lists.
			screen.clearAllChecked();
			screen.engine.switchState(10);
		}
	}
}
