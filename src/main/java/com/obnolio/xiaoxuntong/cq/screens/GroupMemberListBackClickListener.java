/*
 * Handles clicks by asking the owning group member list screen's engine to go back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class GroupMemberListBackClickListener implements View.OnClickListener
{
    final GroupMemberListScreen screen;

    GroupMemberListBackClickListener(GroupMemberListScreen groupmemberlistscreen)
    {
        screen = groupmemberlistscreen;
    }

    @Override
    public void onClick(View arg0)
    {
        // The clicked view is ignored, so every view using this listener triggers the same step.
        screen.engine.goBack();
    }
}
