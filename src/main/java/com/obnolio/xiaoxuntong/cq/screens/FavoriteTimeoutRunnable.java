/*
 * Runs once the favorite request has been sent. If the screen's progress dialog is still showing,
 * it cancels the dialog and switches the engine to state 59.
 */
package com.obnolio.xiaoxuntong.cq.screens;

class FavoriteTimeoutRunnable implements Runnable {

    final PopMenuClickListener menuListener;

    FavoriteTimeoutRunnable(final PopMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void run() {
        if (menuListener.screen.isProgressDialogShow()) {
            menuListener.screen.cancelInProgress();
            menuListener.screen.engine.switchState(59);
        }
    }

}
