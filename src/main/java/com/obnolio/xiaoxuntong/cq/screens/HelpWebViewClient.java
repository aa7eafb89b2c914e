/*
 * Returning true stops the help WebView from following links itself, so only the two fixed help
 * addresses are loaded, explicitly, and any other link does nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {

	final HelpWebScreen screen;
	
	HelpWebViewClient(HelpWebScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null) {
			if ("http://www.homeschool.example/t_help.html".equals(url) || "http://www.homeschool.example/p_help.html".equals(url)) {
				view.loadUrl(url);
			}
		}
		return true;
	}
}
