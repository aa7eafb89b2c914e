/*
 * Shows a web page in a WebView under a top bar whose back button switches the engine to state 11.
 * The address is fixed and is loaded anew each time onCreateView builds the view; no WebView
 * settings or client are set here, and the other lifecycle callbacks do nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

public class MyHomepageScreen extends BaseFragment {
	private WebView webView = null;
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void handleMessage(Bundle data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_my_homepage, container, false);
		TopBar mTopBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		mTopBar.setMode(1);
		mTopBar.getTilte().setText(StringRes.my_page);
		mTopBar.getRightBtn().setVisibility(View.GONE);
		mTopBar.getLeftBtn().setOnClickListener(new MyHomepageBackListener(this));	  
		
		webView = (WebView)view.findViewById(ResourceIds.webView);
				
		// Loading starts as soon as the view is created, before the fragment is shown.
		webView.loadUrl("http://www.baidu.com");
		return view;
	}
	

	@Override
	public void refresh(boolean animation) {
		
	}
}
