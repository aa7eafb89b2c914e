/*
 * Keeps the alias screen's save button in step with its text field: every text change calls
 * refreshSaveButton, and the before and after hooks do nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;

class AliasInputWatcher implements TextWatcher {
	
	final ChangeAliasScreen screen;
	
	AliasInputWatcher(ChangeAliasScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		screen.refreshSaveButton();
	}
	
}
