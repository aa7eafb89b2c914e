/*
 * Ends the fragment's progress dialog when a page finishes and flags failed loads for a reload.
 * Each URL passed to shouldOverrideUrlLoading is handed to engine state 100 as an attachment
 * instead of being loaded.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.Attachment;
import com.obnolio.xiaoxuntong.cq.util.Log;

class TrainingWebViewClient extends WebViewClient {
	final TrainingWebFragment screen;

	TrainingWebViewClient(final TrainingWebFragment screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		screen.cancelInProgress();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		screen.loadFailed = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.notice("dcc", "shouldOverrideUrlLoading url=" + url);

		Attachment attach = new Attachment();
		attach.name = screen.getString(StringRes.text_tap_training);
		attach.url = url;
		attach.selected = false;
		screen.engine.setAttachment(attach);
		screen.engine.switchState(100);

		// Returning true stops the WebView from loading the URL itself.
		return true;
	}
}
