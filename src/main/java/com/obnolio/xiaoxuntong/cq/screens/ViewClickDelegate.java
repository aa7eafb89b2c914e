/*
 * Forwards every click, with its view, to AddContactScreen's onAddContactClick.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ViewClickDelegate implements View.OnClickListener {
    final AddContactScreen screen;

    ViewClickDelegate(AddContactScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View arg0) {
        screen.onAddContactClick(arg0);
    }
}
