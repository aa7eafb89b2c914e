/*
 * Declares one callback that receives progress as an untyped Object.
 */
package com.obnolio.xiaoxuntong.cq.widget;

public interface ProgressCallback {
	void onProgress(Object progress);
}
