/*
 * Declares a single no-argument callback to be invoked on dismissal.
 */
package com.obnolio.xiaoxuntong.cq.widget;

public interface DismissCallback {
	void onDismiss();
}
