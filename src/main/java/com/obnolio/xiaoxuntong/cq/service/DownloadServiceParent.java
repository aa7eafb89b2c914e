/*
 * A concrete subclass of DownloadService that adds nothing to it.
 */
package com.obnolio.xiaoxuntong.cq.service;

public class DownloadServiceParent extends DownloadService {
}
