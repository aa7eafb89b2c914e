package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the search button in sync with the typed phone number.
 */
class PhoneNumberTextWatcher implements TextWatcher {
    final PhoneNumberScreen screen;

    PhoneNumberTextWatcher(PhoneNumberScreen screen) {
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
        screen.updateSearchButton();
    }
}
