/*
 * Callback type that receives progress updates as a single integer value.
 */
package com.obnolio.xiaoxuntong.cq.callback;

public interface ProgressCallback extends BaseCallback {
    void onProgress(int progress);
}
