/*
 * Click handler for a selected-group chip: unflags the group, drops it from checkedGroupItems and
 * removes the chip, then refreshes the group list and the selection state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;

class SelectedItemRemoveListener
    implements View.OnClickListener
{

    SelectedItemRemoveListener(ReceiverGroupItemClickListener receiverGroupItemClickListener, ContactGroup contactgroup, View view)
    {
        // The screen is reached through the group-list listener that created the chip.
        this.itemClickListener = receiverGroupItemClickListener;
        group = contactgroup;
        itemView = view;
    }

    public void onClick(View view)
    {
        group.setFlagged(false);
        itemClickListener.screen.checkedGroupItems.remove(group);
        itemClickListener.screen.groupAdapter.notifyDataSetChanged();
        itemClickListener.screen.selectedGroupsLayout.removeView(itemView);
        itemClickListener.screen.updateSelectionState();
    }

    final ReceiverGroupItemClickListener itemClickListener;
    private final ContactGroup group;
    private final View itemView;
}
