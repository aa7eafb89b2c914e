package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

/**
 * Maps list index to sex code: 0 becomes 1 (men), any other index becomes 2 (women). Nothing is
 * sent until confirm (submitSex on UserInfoChildScreen, updateSex on UserInfoScreen).
 */
class SexChoiceListener implements android.content.DialogInterface.OnClickListener{

    SexChoiceListener(UserInfoChildScreen screen){
        this.screen=screen;
        this.infoScreen=null;
    }

    SexChoiceListener(UserInfoScreen screen){
        this.screen=null;
        this.infoScreen=screen;
    }

    @Override
    public void onClick(DialogInterface dialog,int which){
        // first item is male (1), second is female (2)
        byte sex;
        if(which==0){
            sex = 1;
        }else {
            sex = 2;
        }
        if (infoScreen != null) {
            infoScreen.sex = sex;
        } else {
            screen.sex = sex;
        }

    }

    final UserInfoChildScreen screen;
    final UserInfoScreen infoScreen;
}
