package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows a field's clear button only while the field holds text.
 */
class ClearButtonWatcher implements TextWatcher {

	final View clearButton;

	ClearButtonWatcher(View clearButton) {
		this.clearButton = clearButton;
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
