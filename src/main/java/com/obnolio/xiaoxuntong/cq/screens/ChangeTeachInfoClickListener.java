/*
 * Click listener for the teach-info screen's top-bar left button; a click switches the screen's
 * engine to state 40.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ChangeTeachInfoClickListener implements View.OnClickListener
{
    final ChangeTeachInfoScreen screen;

    ChangeTeachInfoClickListener(ChangeTeachInfoScreen ctews)
    {
        super();
        screen = ctews;
    }

    @Override
    public void onClick(View v)
    {
    	screen.engine.switchState(40);
    }
}
