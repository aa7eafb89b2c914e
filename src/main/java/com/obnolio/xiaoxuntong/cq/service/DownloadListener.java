/*
 * Callback for a finished file download, given the saved file's path.
 */
package com.obnolio.xiaoxuntong.cq.service;

public interface DownloadListener {
    public void onDownloadFinished(String filePath);
}
