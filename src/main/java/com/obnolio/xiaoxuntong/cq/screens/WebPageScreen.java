/*
 * Shows a web page for an attachment taken from the engine. onCreateView titles the top bar with
 * the attachment's name or a generic detail string. It then turns on JavaScript and zoom in the
 * WebView and loads the attachment's URL, or a built-in default when there is no attachment.
 * WebPageViewClient keeps navigation inside the view and drives the progress indicator and the
 * title, while downloads go to WebPageDownloadListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.Attachment;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class WebPageScreen extends BaseFragment implements View.OnClickListener {
	TopBar topBar;
	private WebView webView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View entry = inflater.inflate(LayoutRes.open_way_layout, container, false);
		// May be null, in which case both the title and the URL fall back to defaults.
		Attachment arg = engine.getAttachment();
		topBar = (TopBar) entry.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(
				arg != null ? arg.name : getString(StringRes.detail));
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new WebPageBackListener(this));

		webView = (WebView) entry.findViewById(ResourceIds.webView);
		// Attaching the client before loadUrl lets its onPageStarted show progress for the first
		// page too.
		webView.setClickable(false);
		WebPageViewClient webViewClient = new WebPageViewClient(this);
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webView.setDownloadListener(new WebPageDownloadListener(this));
		String URL = "http://www.portal.example/";
		if (null != arg) {
			URL = arg.url;
		}
		webView.loadUrl(URL);
		return entry;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void refresh(boolean force) {

	}

	/**
	 * Turns the resource id into text and forwards it to the String overload.
	 * WebPageViewClient.onPageStarted calls this int form.
	 */
	@Override
	public void showInProgress(int id, boolean inDeterminateMode,
			boolean showCancelButton) {
		showInProgress(getString(id), inDeterminateMode, showCancelButton);
	}

	@Override
	public void handleMessage(Bundle response) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
