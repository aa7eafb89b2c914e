/*
 * Clear-button handler that hides the button, empties the search bar and restores allContacts in
 * mode 0 with titles. Emptying the bar also fires ReceiverListSearchWatcher, which performs the
 * same reset.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SearchClearListener implements View.OnClickListener {
	final ReceiverListFragment screen;
	SearchClearListener(ReceiverListFragment screen){
		this.screen = screen;
	}
	@Override
	public void onClick(View view) {
		screen.clearButton.setVisibility(View.GONE);
		screen.searchBar.setText("");
		
		screen.adapter.setReceivers(screen.allContacts);
		screen.adapter.setMode(0);
		screen.adapter.setHideTitles(false);
		screen.adapter.notifyDataSetChanged();}

}
