/*
 * Opens the conversation for the cache's last group. An empty group only gets a toast. Otherwise
 * an existing topic for the group id and type is reused, or a new one is made. The topic is set as
 * current and the engine switches to state 10.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.chat.message.ConversationMessage;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;

import java.util.Date;

class SendGroupMsgClickListener implements View.OnClickListener
{
    final GroupMemberListScreen screen;

    SendGroupMsgClickListener(GroupMemberListScreen groupmemberlistscreen)
    {
        screen = groupmemberlistscreen;
    }

    @Override
    public void onClick(View arg0)
    {
        if (screen.contactGroup.getLastGroup().contacts.size() == 0)
            Toast.makeText(screen.context, StringRes.group_no_memebers_tip,
                    Toast.LENGTH_SHORT).show();
        else
        {
            ContactGroup group = screen.contactGroup.getLastGroup();
            ChatTopic topic = MessageManager.getInstance()
                    .getTopicByReceiverAndType(group.groupId, group.groupType);
            // A new ConversationMessage gets the group name as its content and the current time as
            // both its last and created time.
            if (topic == null)
            {
                topic = new ConversationMessage(group.groupId, group.groupType);
                topic.setContent(group.groupName);
                topic.lastTime = new Date(System.currentTimeMillis());

                topic.createdDate = new Date(System.currentTimeMillis());
            }
            // Set for found and new topics alike, before the state switch, so it is in place when
            // the switch runs.
            MessageManager.getInstance().setCurrentTopic(topic);
            screen.engine.switchState(10);
        }
    }
}
