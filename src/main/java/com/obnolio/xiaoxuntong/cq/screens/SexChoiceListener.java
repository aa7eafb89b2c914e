package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

/**
 * Maps list index to sex code: 0 becomes 1 (men), any other index becomes 2 (women). Nothing is
 * sent until confirm.
 */
class SexChoiceListener implements android.content.DialogInterface.OnClickListener{

    SexChoiceListener(UserInfoChildScreen screen){
        this.screen=screen;
    }

    @Override
    public void onClick(DialogInterface dialog,int which){
        if(which==0){
            screen.sex = 1;
        }else {
            screen.sex = 2;
        }

    }

    final UserInfoChildScreen screen;
}
