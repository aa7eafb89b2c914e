/*
 * Asks for confirmation before a batch delete, opening an alert dialog when the top bar's delete
 * button is clicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class TopicDeleteButtonListener implements View.OnClickListener {
    final TopicDeleteScreen screen;

    TopicDeleteButtonListener(TopicDeleteScreen listener) {
        screen = listener;
    }

    /**
     * Cancel has no listener, so it only dismisses the dialog and leaves the selection as it was;
     * confirm hands this listener to ConfirmDeleteListener, which reaches the screen through it.
     */
    @Override
    public void onClick(View view) {
        (new AlertDialog.Builder(view.getContext()))
            .setTitle(StringRes.tip).setMessage(StringRes.del_topics_tip)
            .setPositiveButton(StringRes.confirm, new ConfirmDeleteListener(this))
            .setNegativeButton(StringRes.cancel, null).show();
    }
}
