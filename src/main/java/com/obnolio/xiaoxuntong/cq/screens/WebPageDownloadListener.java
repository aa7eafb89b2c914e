package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the page is handed to whatever app opens the url (usually the browser).
 */
class WebPageDownloadListener implements DownloadListener {
	final WebPageScreen screen;

	WebPageDownloadListener(WebPageScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
