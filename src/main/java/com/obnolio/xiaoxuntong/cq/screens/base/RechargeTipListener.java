/*
 * Confirm-button listener for the recharge success tip; onClick is empty, so clicking only closes
 * the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.content.DialogInterface;

class RechargeTipListener
  implements android.content.DialogInterface.OnClickListener
{
  RechargeTipListener( BaseFragment nscreen )
  {
    screen = nscreen;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }

  final BaseFragment screen;
}
