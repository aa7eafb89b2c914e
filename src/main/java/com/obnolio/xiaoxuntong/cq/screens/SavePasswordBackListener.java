/*
 * Top-bar back button for the new-password screen, routed through returnToPreviousScreen so it
 * behaves the same as onBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SavePasswordBackListener implements View.OnClickListener
{
    final SavePasswordScreen screen;

    SavePasswordBackListener(SavePasswordScreen spews)
    {
        super();
        screen = spews;
    }

    @Override
    public void onClick(View v)
    {
        screen.returnToPreviousScreen();
    }
}
