/*
 * Toggles selection when a row of the contact list is clicked. The row's check box carries its
 * ContactInfo as a tag. A parent row applies its new state to all its children and keeps the
 * screen's checkedContactItems list in step, while any other row only flips its own box.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.ParentContact;

class GroupCheckClickListener implements AdapterView.OnItemClickListener {
	final ReceiverSelectScreen screen;

    GroupCheckClickListener(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        CheckBox checkbox;
        ContactInfo contactinfo;
        checkbox = (CheckBox)view.findViewById(ResourceIds.is_select);
        contactinfo = (ContactInfo)checkbox.getTag();
        if(contactinfo instanceof ParentContact)
        {
            ParentContact parentcontact = (ParentContact)contactinfo;
            // The box's current state decides the direction: checked means this click unchecks the
            // parent and removes each child from checkedContactItems.
            if(checkbox.isChecked())
            {
                checkbox.setChecked(false);
                for(ChildContact childcontact : parentcontact.getChildren())
                {
                    childcontact.setFlagged(false);
                    if(screen.checkedContactItems.contains(childcontact))
                        screen.checkedContactItems.remove(childcontact);
                }

                parentcontact.setFlagged(false);
            } else
            {
                checkbox.setChecked(true);
                for(ChildContact childcontact : parentcontact.getChildren())
                {
                    childcontact.setFlagged(true);
                    // The contains check keeps a child from being added twice when it was already
                    // checked on its own.
                    if(!screen.checkedContactItems.contains(childcontact))
                        screen.checkedContactItems.add(childcontact);
                }

                parentcontact.setFlagged(true);
            }
            // The list is refreshed so child rows redraw with their new flags, then the screen
            // updates its selection state.
            screen.contactAdapter.notifyDataSetChanged();
            screen.updateSelectionState();
        } else
        if(checkbox.isChecked())
            checkbox.setChecked(false);
        else
            checkbox.setChecked(true);
    }
}
