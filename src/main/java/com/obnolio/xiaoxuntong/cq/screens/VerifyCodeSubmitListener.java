/*
 * Top-bar right button of ChangePhoneCheckVerifyCodeScreen; runs submitVerifyCode, which checks
 * the code field and the network before sending the code to be verified.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class VerifyCodeSubmitListener implements View.OnClickListener {
    final ChangePhoneCheckVerifyCodeScreen screen;

    VerifyCodeSubmitListener(ChangePhoneCheckVerifyCodeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.submitVerifyCode();
    }
}
