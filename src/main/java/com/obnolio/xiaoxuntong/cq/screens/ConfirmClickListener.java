/*
 * On click, empties any active search by clicking the screen's clear button, unchecks all groups
 * through the screen, then returns to the previous screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ConfirmClickListener
    implements View.OnClickListener
{

    ConfirmClickListener(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onClick(View view)
    {
        if(screen.clearSearchButton != null)
            screen.clearSearchButton.performClick();
        screen.clearCheckedGroups();
        screen.engine.goBack();
    }

    final ReceiverSelectScreen screen;
}
