/*
 * Keeps link navigation inside the screen's WebView and ties loading state to the screen. Progress
 * is shown on each page start and cancelled on finish or error, and a finished page's non-empty
 * title replaces the top bar text.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class WebPageViewClient extends WebViewClient {
	final WebPageScreen screen;

	WebPageViewClient(WebPageScreen screen) {
		this.screen = screen;
	}

	/**
	 * Loads the URL in the same view and returns true, so the WebView does not process the
	 * original load itself.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		screen.cancelInProgress();
		String title = view.getTitle();
		if (title != null && !"".equals(title)) {
			screen.topBar.getTilte().setText(title);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		screen.cancelInProgress();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		screen.showInProgress(StringRes.text_loading, true, true);
	}
}
