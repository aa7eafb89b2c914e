package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;

/**
 * The current contact must be a ChildContact or the cast fails. A count of zero shows the no
 * flower dialog instead of opening page 7.
 */
class FlowerCheckClickListener implements android.view.View.OnClickListener{

    FlowerCheckClickListener(ContactDetailFragment screen){
        this.screen=screen;
    }

    @Override
    public void onClick(View view){
        ChildContact contact = (ChildContact) screen.contactManager.getLastContact();
        if (contact.count == 0) {
            new AlertDialog.Builder(screen.context)
                    .setTitle(StringRes.tip).setMessage(StringRes.no_flower)
                    .setNegativeButton(StringRes.yes, null).show();
        } else {
            screen.engine.openPage(7);
        }

    }

    final ContactDetailFragment screen;
}
