/*
 * Asks for confirmation before logging out of the settings screen. The yes button passes this
 * listener to LogoutConfirmListener, and no simply closes the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class LogoutClickListener implements View.OnClickListener
{
    /**
     * Package-visible so that LogoutConfirmListener can reach the settings screen through this
     * listener.
     */
    final SettingScreen screen;

    LogoutClickListener(final SettingScreen settingScreen)
    {
        screen = settingScreen;
    }

    @Override
    public void onClick(final View v)
    {
        new AlertDialog.Builder(v.getContext())
                .setTitle(StringRes.setting_logout)
                .setMessage(StringRes.setting_logout_confirm)
                .setPositiveButton(StringRes.yes,
                        new LogoutConfirmListener(this))
                .setNegativeButton(StringRes.no, null).show();
    }
}
