/*
 * Finishes removing one checked contact after its removal animation, using the list position given
 * at construction. searchActive stays true while the animation runs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.animation.Animation;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class RemoveRecipientAnimationListener
    implements Animation.AnimationListener
{

    RemoveRecipientAnimationListener(ReceiverSelectScreen receiverselectscreen, int i)
    {
        this.screen = receiverselectscreen;
        position = i;
    }

    public void onAnimationEnd(Animation animation)
    {
        // The position is read when the animation ends, so checkedContactItems must still hold
        // that index then.
        ContactInfo contactinfo = screen.checkedContactItems.get(position);
        screen.checkedContactItems.remove(contactinfo);
        screen.unselectContactAdapter.notifyDataSetChanged();
        screen.contactAdapter.notifyDataSetChanged();
        screen.searchActive = false;
        screen.updateSelectionState();
        // Once the last contact is gone, message 1 is posted to the handler after 200 ms, the same
        // message the show-selected listeners send.
        if(screen.checkedContactItems.size() <= 0)
            screen.handler.sendEmptyMessageDelayed(1, 200L);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
        screen.searchActive = true;
    }

    final ReceiverSelectScreen screen;
    private final int position;
}
