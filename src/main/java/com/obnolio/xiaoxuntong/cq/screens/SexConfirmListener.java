package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * Here which is the button id, not the picked item. The pick is already held in screen.sex.
 */
class SexConfirmListener implements android.content.DialogInterface.OnClickListener{

    SexConfirmListener(UserInfoChildScreen screen){
        this.screen=screen;
    }

    @Override
    public void onClick(DialogInterface dialog,int which){
        Log.notice("dcc","which=" + which);
        screen.submitSex();
    }

    final UserInfoChildScreen screen;
}
