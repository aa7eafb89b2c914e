/*
 * On the score tile, when recipients exist, hides the action grid, sets compose type 2 on the
 * shared ComposeManager and switches the engine to state 98.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.chat.message.ComposeManager;

class ScoreClickListener implements View.OnClickListener {
    final AppPanelAdapter adapter;

    ScoreClickListener(AppPanelAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        if (adapter.host.hasRecipients()) {
            adapter.host.hideActionGrid();
            
            ComposeManager.getInstance().setComposeType(2);
            
            adapter.host.engine.switchState(98);
        }
    }
}
