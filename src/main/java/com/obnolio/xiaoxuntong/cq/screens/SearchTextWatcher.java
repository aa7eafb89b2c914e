/*
 * Filters the contact list as the user types. Non-empty text shows the clear button, runs
 * filterContacts and puts searchResults into the adapter, while empty text hides the button and
 * restores allContacts.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final ContactListScreen screen;

	SearchTextWatcher(ContactListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change reruns the whole query on the full current text, not just on the changed
		// characters.
		if (s.length() != 0) {
			screen.clearButton.setVisibility(View.VISIBLE);
			screen.filterContacts(s.toString());
			// searchResults is the same vector each time, refilled in place by filterContacts, so
			// notifyDataSetChanged is what makes the list redraw.
			screen.adapter.setContacts(screen.searchResults);
			screen.adapter.notifyDataSetChanged();
		} else {
			screen.clearButton.setVisibility(View.GONE);
			screen.adapter.setContacts(screen.allContacts);
			screen.adapter.notifyDataSetChanged();
		}
	}
}
