/*
 * Resets the contact search by hiding the clear button, putting the full contact list back into
 * the adapter and emptying the search bar.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ClearSearchListener implements View.OnClickListener {
	final ContactListScreen screen;

	ClearSearchListener(ContactListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.clearButton.setVisibility(View.GONE);
		screen.adapter.setContacts(screen.allContacts);
		screen.adapter.notifyDataSetChanged();
		// Setting empty text also triggers SearchTextWatcher, whose empty-text branch repeats the
		// same reset.
		screen.searchBar.setText("");
	}
}
