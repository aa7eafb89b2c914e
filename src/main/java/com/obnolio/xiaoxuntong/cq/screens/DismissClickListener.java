package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;

/**
 * Dialog button listener whose only action is to dismiss its dialog. Used by ContactsTabScreen
 * and MobileCardSelectScreen.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final BaseFragment screen;

    DismissClickListener(BaseFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
