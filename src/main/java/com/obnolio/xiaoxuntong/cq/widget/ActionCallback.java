/*
 * Declares a single no-argument, no-result callback used to trigger an action.
 */
package com.obnolio.xiaoxuntong.cq.widget;

public interface ActionCallback {

	void onAction();
}
