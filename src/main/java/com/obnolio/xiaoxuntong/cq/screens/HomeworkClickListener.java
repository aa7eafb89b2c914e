/*
 * On the homework tile, when recipients exist, hides the action grid, sets compose type 0 on the
 * shared ComposeManager and switches the engine to state 98, following the same path as the other
 * compose tiles.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.chat.message.ComposeManager;

class HomeworkClickListener implements View.OnClickListener {
    final AppPanelAdapter adapter;

    HomeworkClickListener(AppPanelAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        if (adapter.host.hasRecipients()) {
            adapter.host.hideActionGrid();
            
            ComposeManager.getInstance().setComposeType(0);
            
            adapter.host.engine.switchState(98);
        }
    }
}
