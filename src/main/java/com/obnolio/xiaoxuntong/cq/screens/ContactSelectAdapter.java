/*
 * Adapter for the receiver list that marks each row by whether its contact is in the fragment's
 * selectedContacts. In mode 0 the mark is the checkbox state. In any other mode a selected marker
 * is shown, and only unselected rows get a click that adds the contact through ContactAddListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.screens.base.ReceiverItemHolder;
import com.obnolio.xiaoxuntong.cq.screens.base.ReceiverListAdapter;

import java.util.Vector;

public class ContactSelectAdapter extends ReceiverListAdapter {
	final ReceiverListFragment screen;
	public ContactSelectAdapter(ReceiverListFragment screen, Context context, CompoundButton.OnCheckedChangeListener listener, Vector record) {
		super(screen, context, listener, record);
		this.screen = screen;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ReceiverItemHolder holder = (ReceiverItemHolder) view.getTag();
		ContactInfo contact = receivers.get(position);

		if (screen.selectedContacts.contains(contact)) {
			if (mode == 0) {
				holder.checkBox.setChecked(true);
			} else {
				holder.selectState.setVisibility(View.VISIBLE);
				// Selected rows lose their click listener, because a reused row view may still
				// carry one set for an earlier, unselected contact.
				view.setOnClickListener(null);
			}
		} else {
			if(mode == 0) {
				holder.checkBox.setChecked(false);
			} else {
				holder.selectState.setVisibility(View.GONE);
				view.setOnClickListener(new ContactAddListener(screen, contact));	
			}		
		}
		return view;
	}
}
