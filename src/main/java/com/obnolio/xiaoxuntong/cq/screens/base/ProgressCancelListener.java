/*
 * Runs when the shared progress dialog is cancelled. It clears the static field so a fresh dialog
 * gets built, then calls the screen's cancel hook.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.content.DialogInterface;

class ProgressCancelListener
  implements android.content.DialogInterface.OnCancelListener
{
  ProgressCancelListener( BaseFragment nscreen )
  {
    screen = nscreen;
  }

  public void onCancel(DialogInterface dialog)
  {
    BaseFragment.mProgressDialog = null;
    screen.handleCancelInProgress();
  }

  final BaseFragment screen;
}
