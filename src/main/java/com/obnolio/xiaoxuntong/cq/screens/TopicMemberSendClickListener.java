package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Send button of ContactListScreen3. It opens engine screen 10 and passes nothing with the call.
 */
class TopicMemberSendClickListener implements View.OnClickListener
{
    final ContactListScreen3 screen;

    TopicMemberSendClickListener(final ContactListScreen3 contactListScreen3)
    {
        screen = contactListScreen3;
    }

    @Override
    public void onClick(final View v)
    {
        screen.engine.switchState(10);
    }
}
