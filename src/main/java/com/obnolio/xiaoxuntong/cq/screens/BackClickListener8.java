package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BackClickListener8 implements View.OnClickListener
{
    final GroupMemberListScreen screen;

    BackClickListener8(GroupMemberListScreen groupmemberlistscreen)
    {
        screen = groupmemberlistscreen;
    }

    @Override
    public void onClick(View arg0)
    {
        screen.engine.goBack();
    }
}
