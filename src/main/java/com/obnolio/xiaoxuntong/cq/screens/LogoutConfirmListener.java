package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;

/**
 * Performs the logout after the user confirms it in the dialog.
 */
class LogoutConfirmListener implements android.content.DialogInterface.OnClickListener
{
    private final LogoutClickListener screen;

    LogoutConfirmListener(final LogoutClickListener logoutClickListener)
    {
        screen = logoutClickListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // Update and save the current user's state, then prepare for a new login
        UserInfo currentUser = UserDirectoryManager.getInstance().getSession();
        // The user is marked with state 1 and saved before re-login is prepared. clearKickFlags()
        // then reads getCurrentUser() again, so it relies on a current user still existing after
        // prepareReLogin().
        currentUser.setNeedLogin(1);
        currentUser.saveToDatabase(DatabaseHelper.getDatabase(), false);
        screen.screen.prepareReLogin();
        screen.screen.clearKickFlags();
        // Resets the engine only after all state has been written.
        screen.screen.engine.resetToScreen(1, false);
    }
}
