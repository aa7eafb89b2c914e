/*
 * Turns a confirmed contact selection into a group-creation request. An empty selection is
 * rejected with a dialog. Otherwise it encodes a GROUP_CREATE command carrying the chosen group
 * name and the user ids, queues it on the owner's engine and shows a progress indicator. It then
 * stores a temporary group with id -1 holding the same contacts as the cache's current group and
 * switches the engine to state 3.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.app.AlertDialog;
import android.content.Context;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.GroupCreate;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.screens.SelectionCallback;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import java.util.Vector;

public class GroupCreateAction implements SelectionCallback {
    final BaseFragment owner;
    String groupName;
    Context context;

    public GroupCreateAction(final BaseFragment owner, Context context, String groupName) {
        this.owner = owner;
        this.groupName = groupName;
        this.context = context;
    }

    @Override
    public boolean confirmSelection(Vector<ContactInfo> selectedContacts) {
        // Returning false reports that the selection was not accepted; nothing is encoded, queued
        // or cached on this path.
        if (selectedContacts.size() == 0) {
            new AlertDialog.Builder(context).setTitle(StringRes.tip)
                    .setMessage(StringRes.no_group_member)
                    .setNegativeButton(StringRes.yes, null).show();
            return false;
        }
        GroupCreate groupCMD = new GroupCreate();
        groupCMD.command = Commands.GROUP_CREATE;
        groupCMD.groupName = groupName;
        long[] ids = new long[selectedContacts.size()];
        int i = 0;
        for (ContactInfo contactInfo : selectedContacts) {
            // Ids are filled in selection order; the counter i keeps the array index in step with
            // the for-each loop, so three contacts fill indices 0 to 2.
            ids[i] = contactInfo.getUserId();
            i++;
        }
        groupCMD.contactIds = ids;
        owner.engine.enqueue(new ServiceRequest(1, 0L,
                groupCMD.encode()));
        owner.engine.getCurrentScreen().showInProgress(StringRes.allocate_group_member,
                true, true);

        // temporary group holding the selected contacts
        ContactGroup group = new ContactGroup(-1L, groupName, (byte) 1, CqUtils
                .toPinyin(groupName));
        for (ContactInfo contact : selectedContacts) {
            group.contacts.add(contact);
        }
        ContactCache.getInstance().setCurrentGroup(group);
        owner.engine.switchState(3, false);
        return true;
    }
}
