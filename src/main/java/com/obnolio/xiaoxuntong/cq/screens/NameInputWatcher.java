package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the confirm button of the name screens (ChangeNameScreen, ChangeUserNameScreen) in sync with
 * the typed name.
 */
class NameInputWatcher implements TextWatcher {
    final ChangeNameScreen screen;
    final ChangeUserNameScreen ownNameScreen;

    NameInputWatcher(ChangeNameScreen screen) {
        this.screen = screen;
        this.ownNameScreen = null;
    }

    NameInputWatcher(ChangeUserNameScreen screen) {
        this.screen = null;
        this.ownNameScreen = screen;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (ownNameScreen != null) {
            ownNameScreen.updateConfirmButton();
        } else {
            screen.updateSendButton();
        }
    }
}
