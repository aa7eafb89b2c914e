package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Back button of SettingScreen; returns to the previous screen through engine.goBack().
 */
class BackClickListener13 implements View.OnClickListener
{
    private final SettingScreen screen;

    BackClickListener13(final SettingScreen settingScreen)
    {
        screen = settingScreen;
    }

    @Override
    public void onClick(final View v)
    {
        screen.engine.goBack();
    }
}
