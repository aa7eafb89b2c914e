/*
 * Click handler for an unselected search-result row. It adds the row's contact to the fragment's
 * selection, then clears the search and shows the full list again in mode 0 with titles.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

public class ContactAddListener implements View.OnClickListener {
	final ReceiverListFragment screen;
	ContactInfo contact;
	public ContactAddListener(ReceiverListFragment screen, ContactInfo contact){
		this.screen = screen;
		this.contact = contact;
	}
	@Override
	public void onClick(View view) {
		screen.selectedContacts.add(contact);
		// Emptying the bar also fires ReceiverListSearchWatcher, which performs the same list
		// reset as the lines below.
		screen.searchBar.setText("");
		screen.clearButton.setVisibility(View.GONE);
		screen.adapter.setReceivers(screen.allContacts);
		screen.adapter.setHideTitles(false);
		screen.adapter.setMode(0);
		screen.adapter.notifyDataSetChanged();
	}
}
