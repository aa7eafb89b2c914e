/*
 * Top-bar back button of the receiver screen: clears any search by clicking the clear button, then
 * returns to the previous screen without touching the checked items.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ReceiverSelectBackClickListener
    implements View.OnClickListener
{

    ReceiverSelectBackClickListener(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onClick(View view)
    {
        if(screen.clearSearchButton != null)
            screen.clearSearchButton.performClick();
        screen.engine.goBack();
    }

    final ReceiverSelectScreen screen;
}
