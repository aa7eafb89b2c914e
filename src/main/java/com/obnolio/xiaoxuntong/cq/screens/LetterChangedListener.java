/*
 * Responds to a letter chosen on the side bar: it scrolls the member list to the first contact
 * with that letter and briefly shows the letter in the overlay hint.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.widget.TextResultListener;

class LetterChangedListener implements TextResultListener
{
    final GroupMemberListScreen screen;

    LetterChangedListener(GroupMemberListScreen groupmemberlistscreen)
    {
        screen = groupmemberlistscreen;
    }

    @Override
    public void onTextResult(String str)
    {

        int position = screen.adapter.positionForLetter(str);
        // -1 from positionForLetter means no contact matches, and then nothing changes.
        if (position != -1)
        {
            screen.memberList.setSelection(position);
            screen.overlayText.setText(str);
            screen.overlayText.setVisibility(View.VISIBLE);
            // Removing the pending hide first keeps a single timer, so the hint stays up 1.5 s
            // after the last touch.
            screen.handler.removeCallbacks(screen.hideOverlayTask);
            screen.handler.postDelayed(screen.hideOverlayTask, 1500L);
        }
    }
}
