/*
 * Back button of the settings screen; it returns to the previous screen through engine.goBack().
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener
{
    private final SettingScreen screen;

    SettingBackClickListener(final SettingScreen settingScreen)
    {
        screen = settingScreen;
    }

    @Override
    public void onClick(final View v)
    {
        screen.engine.goBack();
    }
}
