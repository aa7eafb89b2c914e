/*
 * Handles a pick in the group popup: marks the chosen row, closes the popup, loads the matching
 * contacts into the contact list, then shows the chosen name.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;

class RecipientItemClickListener implements AdapterView.OnItemClickListener {
	final ReceiverSelectScreen screen;

    RecipientItemClickListener(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ContactGroup contactgroup;
        contactgroup = null;
        // The index is set before anything else, so getSelectedName at the end returns this row's
        // name.
        screen.groupPopupAdapter.setSelectedIndex(position);
        screen.groupPopupAdapter.notifyDataSetChanged();
        screen.groupPopupWindow.dismiss();
        // View type 0 stands for the full friend list; the other rows are classes first, then
        // groups.
        if(screen.groupPopupAdapter.getItemViewType(position) == 0)
        {
            screen.contactAdapter.setItems(screen.groupItems(screen.contactManager.getFriends()));
        } else
        {
            int i;
            // Classes start at position 1. Example: with 3 classes, position 2 loads class 1 and
            // position 5 loads group 5 - 3 - 1 = 1.
            if(position < screen.contactManager.getClasses().size() + 1)
            {
                i = position - 1;
                contactgroup = (ContactGroup)screen.contactManager.getClasses().get(i);
                screen.contactAdapter.setItems(screen.groupItems(contactgroup.contacts));
            } else
            {
                i = (position - screen.contactManager.getClasses().size()) - 1;
                contactgroup = screen.contactManager.getGroups().get(i);
                screen.contactAdapter.setItems(screen.groupItems(contactgroup.contacts));
            }
        }
        // Any change of source list resets to mode 0 with the letter titles shown.
        screen.contactAdapter.setSelectMode(0);
        screen.contactAdapter.setHideTitles(false);
        screen.contactAdapter.notifyDataSetChanged();
        screen.selectedGroupNameView.setText(screen.groupPopupAdapter.getSelectedName());
    }
}
