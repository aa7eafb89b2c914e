package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the confirm button in sync with the typed group name.
 */
class GroupNameTextWatcher implements TextWatcher {
    final GroupNameScreen screen;

    GroupNameTextWatcher(GroupNameScreen screen) {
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
        screen.updateConfirmButton();
    }
}
