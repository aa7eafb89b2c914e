/*
 * Confirm button of the sex dialog. It sends the value SexChoiceListener already stored, through
 * updateSex or submitSex on whichever screen the constructor set.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.util.Log;

class SexConfirmListener implements android.content.DialogInterface.OnClickListener{

    SexConfirmListener(UserInfoChildScreen screen){
        this.screen=screen;
        this.infoScreen=null;
    }

    SexConfirmListener(UserInfoScreen screen){
        this.screen=null;
        this.infoScreen=screen;
    }

    @Override
    public void onClick(DialogInterface dialog,int which){
        // Here which is a button constant, not a list index, so it is only logged.
        Log.notice("dcc","which=" + which);
        if (infoScreen != null) {
            infoScreen.updateSex();
            return;
        }
        screen.submitSex();
    }

    final UserInfoChildScreen screen;
    final UserInfoScreen infoScreen;
}
