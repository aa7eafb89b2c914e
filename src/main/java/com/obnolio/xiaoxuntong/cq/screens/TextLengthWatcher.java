/*
 * Limits AddFavoriteScreen's name input to 10 characters. onTextChanged keeps the latest text and
 * refreshes the confirm button. afterTextChanged then trims any excess, relying on the watcher
 * order to have set lastText first.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class TextLengthWatcher implements TextWatcher {
	final AddFavoriteScreen screen;
	private final View hostView;

	private int selectionStart;
	private int selectionEnd;
	private CharSequence lastText;

	TextLengthWatcher(AddFavoriteScreen screen, View view) {
		this.screen = screen;
		this.hostView = view;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = screen.nameInput.getSelectionStart();
		selectionEnd = screen.nameInput.getSelectionEnd();
		if (lastText.length() > 10) {
			Toast.makeText(this.hostView.getContext(), StringRes.limit_input_text_length_tip,
					Toast.LENGTH_SHORT).show();
			// Typing an 11th character at the end leaves the cursor at 11, so delete(10,11)
			// removes it and the length is back to 10.
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionEnd;
			// setText runs this watcher again, but the text is now 10 long, so the check fails and
			// the recursion ends.
			screen.nameInput.setText(s);
			screen.nameInput.setSelection(tempSelection);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		lastText = s;
		screen.updateConfirmButton();
	}
}
