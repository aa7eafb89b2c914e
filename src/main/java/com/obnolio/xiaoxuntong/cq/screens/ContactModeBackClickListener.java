/*
 * Back button for contact mode: while the show-selected box is checked it only posts message 1 to
 * the screen's handler, otherwise it leaves for mode 0.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ContactModeBackClickListener
    implements View.OnClickListener
{

    ContactModeBackClickListener(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onClick(View view)
    {
        if(screen.showSelectedCheckBox != null && screen.showSelectedCheckBox.isChecked())
        {
            screen.handler.sendEmptyMessage(1);
        } else
        {
            // The clear button is clicked only when there is search text, so an empty search box
            // skips it.
            if(screen.clearSearchButton != null && screen.searchEditText != null && !"".equals(screen.searchEditText.getText().toString()))
                screen.clearSearchButton.performClick();
            screen.switchMode(0);
        }
    }

    final ReceiverSelectScreen screen;
}
