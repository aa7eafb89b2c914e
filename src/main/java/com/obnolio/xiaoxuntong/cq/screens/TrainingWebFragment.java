/*
 * Shows a training web page in a WebView created once per fragment instance and reused when the
 * view is rebuilt. onCreateView sets up the top bar and creates and loads the WebView the first
 * time. It reloads the page when the last load failed or when the URL differs from the one last
 * recorded on the engine. The WebView is not placed in the layout there; it is added to the root
 * view on resume and removed on pause.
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
import com.obnolio.xiaoxuntong.cq.contact.UrlInfoManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class TrainingWebFragment extends BaseFragment {

	private WebView webView = null;
	private WebSettings webSettings = null;
	private View rootView;
	/**
	 * Set by the view client's onReceivedError; the next onCreateView reloads the page and clears
	 * it.
	 */
	boolean loadFailed = false;

	@Override
	public void onBack() {
		engine.goBack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	public void refresh(boolean force) {
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.notice("dcc", "onPause()");
		// Removing the WebView here pairs with addView in onResume. Without it, adding again would
		// fail because the view would still have a parent.
		webView.onPause();
		((ViewGroup) rootView).removeView(webView);
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		((ViewGroup) rootView).addView(webView);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.notice("dcc", "onDetach()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.growth, container, false);
		TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_tap_training);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setVisibility(View.GONE);
		
		engine.requestRefresh();

		if (webView == null) {
			// The progress dialog stays up until the view client's onPageFinished cancels it.
			showInProgress(StringRes.text_loading, true, true);

			webView = new WebView(engine.getActivity());
			webSettings = webView.getSettings();
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginsEnabled(true);

			webView.setWebViewClient(new TrainingWebViewClient(this));
			webView.setWebChromeClient(new TrainingWebChromeClient(this));

			webView.loadUrl(UrlInfoManager.getInstance().getUrlInfo().getUrl2());
		}

		// 地址变更或加载失败时，重新加载
		if (loadFailed || (engine.lastUrl != null && !"".equals(engine.lastUrl) && !engine.lastUrl.equals(UrlInfoManager.getInstance().getUrlInfo().getUrl2()))) {
			loadFailed = false;
			webView.loadUrl(UrlInfoManager.getInstance().getUrlInfo().getUrl2());
		}
		// Recorded after the check, so the next onCreateView compares against the URL being shown
		// now; a null or empty lastUrl counts as no change.
		engine.lastUrl = UrlInfoManager.getInstance().getUrlInfo().getUrl2();

		return rootView;
	}

	@Override
	public void handleMessage(Bundle data) {
	}

	@Override
	public void showInProgress(int resId, boolean cancellable, boolean goHome) {
		showInProgress(getString(resId), cancellable, goHome);
	}
}
