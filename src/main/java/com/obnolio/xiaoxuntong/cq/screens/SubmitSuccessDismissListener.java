/*
 * Button handler for the teach-info success dialog: it dismisses the dialog first, then tells the
 * screen's engine to go back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class SubmitSuccessDismissListener implements DialogInterface.OnClickListener
{
    final ChangeTeachInfoScreen screen;

    SubmitSuccessDismissListener(ChangeTeachInfoScreen ctews)
    {
        super();
        screen = ctews;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        screen.engine.goBack();
    }
}
