/*
 * Click listener that sends the engine of the ChangeNameScreen it was built with back one step.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ChangeNameScreen owner;

    BackClickListener(ChangeNameScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.engine.goBack();
    }
}
