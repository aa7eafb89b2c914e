/*
 * Calls goBack on the engine of the given ContactDetailFragment when the view is clicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class CancelClickListener implements View.OnClickListener{

    CancelClickListener(ContactDetailFragment screen){
        this.screen=screen;
    }

    @Override
    public void onClick(View v){
        screen.engine.goBack();
    }

    final ContactDetailFragment screen;
}
