/*
 * Declares one no-argument callback method, onAction, for implementers to run when notified.
 */
package com.obnolio.xiaoxuntong.cq.widget;

public interface AdActionListener {
    public void onAction();
}
