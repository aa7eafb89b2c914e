/*
 * Opens a group member tapped in the list by storing it as the cache's last contact and switching
 * the engine to state 6.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class MemberItemClickListener implements AdapterView.OnItemClickListener
{
    final GroupMemberListScreen screen;

    MemberItemClickListener(GroupMemberListScreen groupmemberlistscreen)
    {
        screen = groupmemberlistscreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int arg2,
            long arg3)
    {

        // The click position indexes the contact list directly, which holds because the adapter
        // has one row per list entry.
        ContactInfo contact = screen.contactGroup.getLastGroup().contacts
                .get(arg2);

        // Taps on a null entry are ignored.
        if (contact != null)
        {
            ContactCache.getInstance().setLastContact(contact);
            screen.engine.switchState(6);
        }
    }
}
