/*
 * Handles a tap on the phone number screen's top bar left button by asking that screen's engine to
 * go back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class PhoneNumberBackListener implements View.OnClickListener {
    final PhoneNumberScreen screen;

    PhoneNumberBackListener(PhoneNumberScreen phoneNumberScreen) {
        this.screen = phoneNumberScreen;
    }

    public void onClick(View view) {
        this.screen.engine.goBack();
    }
}
