/*
 * Routes taps on the topic detail screen's buttons to actions on the screen and its engine,
 * reading the current topic from the shared message manager on every tap. The save button turns
 * the topic into a server group from the recipients the contact cache can resolve. The clear
 * button opens a confirmation whose positive answer is handled by DeleteTopicConfirmListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.GroupCreate;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

import java.util.ArrayList;
import java.util.List;

class TopicDetailClickListener implements View.OnClickListener {
	final ChatTopicDetailScreen screen;

	TopicDetailClickListener(ChatTopicDetailScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View v) {
		ChatTopic topic = screen.messageManager.getCurrentTopic();
		if (v.getId() == ResourceIds.topic_detail_all_receivers_btn) {
			screen.engine.switchState(28);
		}
		if (v.getId() == ResourceIds.topic_detail_topic_title_btn) {
			screen.checkModifyAllowed(v);
		}
		if (v.getId() == ResourceIds.topic_detail_topic_save_btn) {
			// Kinds 0 and 1 fall through to the already-saved alert; every other kind goes on to
			// build a group-create packet.
			if (topic.kind != 0 && topic.kind != 1) {

				GroupCreate pro = new GroupCreate();
				pro.command = Commands.GROUP_CREATE;
				String defaultName = v.getContext().getString(
						StringRes.group_message);
				// A topic without content gets the default group name stored on it and sent;
				// otherwise the name sent is the topic's display name.
				if (!topic.hasContent())
					topic.setContent(defaultName);
				else
					defaultName = topic.getDisplayName(screen.engine.getActivity());
				pro.groupName = defaultName;
				long[] userIds = topic.getIds();
				if (userIds == null || userIds.length <= 0) {
					new AlertDialog.Builder(v.getContext())
							.setTitle(StringRes.tip)
							.setMessage(StringRes.topic_save_error1)
							.setNegativeButton(StringRes.yes, null).show();
					return;
				}

				// check whether topic is valid
				List<ContactInfo> users = new ArrayList<ContactInfo>();
				// Only ids the contact cache resolves are kept, so unknown recipients are dropped
				// instead of failing the whole request.
				int userCount = 0;
				for (int i = 0; i < userIds.length; i++) {
					ContactInfo userInfo = ContactCache.getInstance()
							.findContactById(userIds[i]);
					if (userInfo != null) {
						userCount++;
						users.add(userInfo);
					}
				}
				if (userCount <= 0) {
					new AlertDialog.Builder(v.getContext())
							.setTitle(StringRes.tip)
							.setMessage(StringRes.topic_save_error1)
							.setNegativeButton(StringRes.yes, null).show();
					return;
				}
				// Copies the resolved contacts' user ids into an array of exactly userCount
				// entries; for ids {5, 7, 9} with 7 missing from the cache, the packet carries two
				// ids.
				long[] ids = new long[userCount];
				for (int i = 0; i < userCount; i++) {
					ContactInfo userInfo = users.get(i);
					ids[i] = userInfo.getUserId();
				}
				pro.contactIds = ids;
				// The encoded packet is only queued on the engine and a creating-group progress
				// indicator is shown; nothing here waits for the reply.
				ServiceRequest request = new ServiceRequest(
						1, 0, pro.encode());
				screen.engine.enqueue(request);
				screen.showInProgress(StringRes.creating_group, true, true);
			} else {
				new AlertDialog.Builder(v.getContext())
						.setTitle(StringRes.tip)
						.setMessage(StringRes.topic_already_save)
						.setNegativeButton(StringRes.yes, null).show();
			}
		}

		if (v.getId() == ResourceIds.topic_detail_topic_set_bg_btn) {
		}
		if (v.getId() == ResourceIds.topic_detail_topic_empty_btn) {
				// Kind 100 puts the chat word into the confirmation text and any other kind the
				// notice word; the delete itself runs only if the positive button is pressed.
				String notice = (topic.kind == 100 ? screen
						.getString(StringRes.check_delete_topic_message, "聊天")
						: screen.getString(
								StringRes.check_delete_topic_message, "通知"));
				new AlertDialog.Builder(v.getContext())
						.setTitle(StringRes.tip)
						.setMessage(notice)
						.setPositiveButton(StringRes.yes,
								new DeleteTopicConfirmListener(this))
						.setNegativeButton(StringRes.no, null).show();

		}
		// Flips the screen's pin checkbox to the opposite of its current state.
		if (v.getId() == ResourceIds.topic_detail_topic_top_btn) {
			if (!screen.setTopCheckBox.isChecked()) {
				screen.setTopCheckBox.setChecked(true);
			} else {
				screen.setTopCheckBox.setChecked(false);
			}
		}
	}
	

}
