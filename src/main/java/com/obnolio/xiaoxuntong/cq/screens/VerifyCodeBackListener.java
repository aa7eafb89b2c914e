/*
 * Top-bar back button of ChangePhoneCheckVerifyCodeScreen; delegates to proceedToNextStep, so it
 * goes back with keepInput set, just like the system back key.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class VerifyCodeBackListener implements View.OnClickListener {
    final ChangePhoneCheckVerifyCodeScreen screen;

    VerifyCodeBackListener(ChangePhoneCheckVerifyCodeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.proceedToNextStep();
    }
}
