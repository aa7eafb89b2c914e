/*
 * Switches ReceiverListFragment's list on each text change. Non-empty text shows the clear button,
 * runs searchContacts and lists searchResults in mode 1 without titles. Empty text hides the
 * button and restores allContacts in mode 0 with titles.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ReceiverListSearchWatcher implements TextWatcher {
	final ReceiverListFragment screen;
	ReceiverListSearchWatcher(ReceiverListFragment screen){
		this.screen = screen;
	}
	@Override
	public void afterTextChanged(Editable editable) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence sqquence, int start, int count,
			int which) {
		
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int count,
			int which) {
		if (sequence.length() != 0) {
			screen.clearButton.setVisibility(View.VISIBLE);
			screen.searchContacts(sequence.toString());
			screen.adapter.setReceivers(screen.searchResults);
			screen.adapter.setMode(1);
			screen.adapter.setHideTitles(true);
			// notifyDataSetChanged is needed after swapping receivers so that the ListView redraws
			// with the new list.
			screen.adapter.notifyDataSetChanged();
		} else {
			screen.clearButton.setVisibility(View.GONE);
			screen.adapter.setReceivers(screen.allContacts);
			screen.adapter.setMode(0);
			screen.adapter.setHideTitles(false);
			screen.adapter.notifyDataSetChanged();
		}
	}

}
