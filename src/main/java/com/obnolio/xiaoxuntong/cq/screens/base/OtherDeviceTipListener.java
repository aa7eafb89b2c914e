/*
 * Confirm-button listener for the other-device login tip; onClick is empty, so clicking only
 * closes the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.content.DialogInterface;

class OtherDeviceTipListener
  implements android.content.DialogInterface.OnClickListener
{
  OtherDeviceTipListener( BaseFragment nscreen )
  {
    screen = nscreen;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }

  final BaseFragment screen;
}
