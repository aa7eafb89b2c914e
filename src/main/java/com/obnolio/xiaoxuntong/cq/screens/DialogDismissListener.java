/*
 * Dialog button handler that closes the screen's drop-down dialog and does nothing else, whichever
 * button index is passed.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogDismissListener(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        screen.dropDialog.dismiss();
    }

    final ReceiverSelectScreen screen;
}
