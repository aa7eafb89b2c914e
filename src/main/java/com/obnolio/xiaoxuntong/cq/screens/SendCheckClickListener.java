/*
 * On click, posts message 1 to the screen's handler only while the show-selected check box exists
 * and is checked, and otherwise does nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SendCheckClickListener
    implements View.OnClickListener
{

    SendCheckClickListener(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onClick(View view)
    {
        if(screen.showSelectedCheckBox != null && screen.showSelectedCheckBox.isChecked())
            screen.handler.sendEmptyMessage(1);
    }

    final ReceiverSelectScreen screen;
}
