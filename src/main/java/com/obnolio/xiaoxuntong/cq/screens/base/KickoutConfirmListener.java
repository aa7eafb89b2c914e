/*
 * Handles the kick-out dialog's confirm button. It flags the session user as needing login and
 * saves that, then stops the service via prepareReLogin. It clears the kick-out preference so
 * onAttach stops re-showing the dialog, then switches AppSession to state 1.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;

class KickoutConfirmListener
  implements android.content.DialogInterface.OnClickListener
{
  KickoutConfirmListener( BaseFragment nscreen )
  {
    screen = nscreen;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    UserInfo user = UserDirectoryManager.getInstance().getSession();
    user.setNeedLogin(1);
    user.saveToDatabase(DatabaseHelper.getDatabase(), false);
    screen.prepareReLogin();
    screen.resetKickoutPreference();
    screen.engine.switchState(1, false);
  }

  final BaseFragment screen;
}
