/*
 * Top-bar back button of ChangePhoneCheckOldPwdScreen; delegates to proceedToNextStep, so it goes
 * back with keepInput set, just like the system back key.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class OldPwdBackListener implements View.OnClickListener {
    final ChangePhoneCheckOldPwdScreen screen;

    OldPwdBackListener(ChangePhoneCheckOldPwdScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.proceedToNextStep();
    }
}
