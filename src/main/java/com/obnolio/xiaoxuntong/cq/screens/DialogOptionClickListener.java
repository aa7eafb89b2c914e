/*
 * Handles one option of the screen's mode dialog; which option is fixed by the index given at
 * construction.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DialogOptionClickListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogOptionClickListener(ReceiverSelectScreen receiverselectscreen, int i)
    {
        this.screen = receiverselectscreen;
        index = i;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        screen.dropDialog.dismiss();
        // Index 0 clears checked contacts and shows group mode, and index 1 clears checked groups
        // and shows contact mode. Any other index still becomes selectMode.
        if(index == 0)
        {
            screen.clearCheckedContacts();
            screen.showGroupMode();
        } else
        if(index == 1)
        {
            screen.clearCheckedGroups();
            screen.showContactMode();
        }
        screen.selectMode = index;
    }

    final ReceiverSelectScreen screen;
    private final int index;
}
