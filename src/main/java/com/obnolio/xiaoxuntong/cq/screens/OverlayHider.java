/*
 * Runnable that hides the floating letter hint; LetterChangedListener posts it 1500 ms after each
 * letter touch.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class OverlayHider implements Runnable
{
    final GroupMemberListScreen screen;

    OverlayHider(GroupMemberListScreen groupmemberlistscreen)
    {
        screen = groupmemberlistscreen;
    }

    @Override
    public void run()
    {
        screen.overlayText.setVisibility(View.GONE);
    }
}
