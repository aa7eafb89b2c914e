/*
 * Handles clicks in the group-mode list. Position 0 switches to contact mode, position 1 is
 * ignored, and later positions map first to the contact manager's classes, then to its groups.
 * Each click toggles the row's box, the group's flag and a removable chip in selectedGroupsLayout.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;

class ReceiverGroupItemClickListener implements AdapterView.OnItemClickListener {
	final ReceiverSelectScreen screen;

    ReceiverGroupItemClickListener(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // j is the position of the first class row, taken as the adapter's view type count minus
        // one. Example: 3 view types give j = 2; with 4 classes, position 3 picks class 1 and
        // position 7 picks group 7 - 4 - 2 = 1.
        int j = screen.groupAdapter.getViewTypeCount() - 1;
        if(i == 0)
        {
            screen.switchMode(1);
        } else
        {
            if(i == 1)
                return;
            ContactGroup contactgroup;
            CheckBox checkbox;
            if(i < screen.contactManager.getClasses().size() + j)
            {
                contactgroup = (ContactGroup)screen.contactManager.getClasses().get(i - j);
            } else
            {
                int k = (i - screen.contactManager.getClasses().size()) - j;
                contactgroup = screen.contactManager.getGroups().get(k);
            }
            checkbox = (CheckBox)view.findViewById(ResourceIds.is_select);
            if(checkbox.isChecked())
            {
                checkbox.setChecked(false);
                contactgroup.setFlagged(false);
                // Chips are tagged with the list position as a string, so the chip for this row is
                // found and removed by that tag.
                View view2 = screen.selectedGroupsLayout.findViewWithTag(String.valueOf(i));
                screen.selectedGroupsLayout.removeView(view2);
            } else
            {
                checkbox.setChecked(true);
                contactgroup.setFlagged(true);
                View view1 = LayoutInflater.from(screen.context).inflate(LayoutRes.reciver_checked_group_item, null);
                view1.setTag((new StringBuilder()).append(i).toString());
                TextView textview = (TextView)view1.findViewById(ResourceIds.checked_group_item_tv);
                String s;
                if(contactgroup != null)
                    s = contactgroup.groupName;
                else
                    s = "";
                textview.setText(s);
                screen.selectedGroupsLayout.addView(view1);
                // Clicking the chip undoes this selection.
                view1.setOnClickListener(new SelectedItemRemoveListener(this, contactgroup, view1));
                return;
            }
        }
    }
}
