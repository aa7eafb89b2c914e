/*
 * Forwards the selected contacts to the selection callback on click; a true result sets
 * selectedContacts to null, so later clicks do nothing until onCheckedChanged recreates the
 * vector.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ConfirmSelectionListener implements View.OnClickListener {
	final ReceiverListFragment screen;
	ConfirmSelectionListener(ReceiverListFragment screen){
		this.screen = screen;
	}
	@Override
	public void onClick(View view) {
		if(screen.selectedContacts != null && screen.selectionCallback.confirmSelection(screen.selectedContacts)) {
			screen.selectedContacts = null;
		}	
	}
	
}
