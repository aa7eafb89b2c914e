/*
 * Top-bar back button for the verification-code screen. It delegates to returnToPreviousScreen, so
 * keepInput is set just as on system back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class GetVerifyCodeBackListener implements View.OnClickListener
{
    final ForgotPwdGetVerifyCodeScreen screen;

    GetVerifyCodeBackListener(ForgotPwdGetVerifyCodeScreen fpgvcs)
    {
        super();
        screen = fpgvcs;
    }

    @Override
    public void onClick(View v)
    {
        screen.returnToPreviousScreen();
    }
}
