/*
 * Shows a help page in a WebView under a top bar whose left button goes back and whose right
 * button is hidden. The page address is built once in onCreateView from two parts. The first is a
 * base taken from the activity's meta-data, or the fixed host when that is missing. The second is
 * a teacher or parent page name, chosen by the engine's version. The message, result, click and
 * refresh hooks are empty, so the page is never reloaded after the view is created.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class HelpWebScreen extends BaseFragment implements View.OnClickListener {

	private WebView webView = null;
	
	
	@Override
	public void handleMessage(Bundle param) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View ret = inflater.inflate(LayoutRes.open_way_layout, container, false);
		
		TopBar topBar = (TopBar) ret.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_open_way_title);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new HelpBackListener(this));

		webView = (WebView) ret.findViewById(ResourceIds.webView);
		// The view's own click handling is turned off, and navigation inside the page is handed to
		// HelpWebViewClient.
		webView.setClickable(false);
		WebViewClient webClient = new HelpWebViewClient(this);
		webView.setWebViewClient(webClient);

		// The pages are served at the HTTP side of the server, activity meta-data "http_base"
		// (README), when it is set.
		String url = "http://help.example";
		try {
			Bundle meta = engine.getActivity().getPackageManager().getActivityInfo(
					engine.getActivity().getComponentName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.getString("http_base") != null)
				url = meta.getString("http_base");
		} catch (PackageManager.NameNotFoundException e) {
			// the fixed host then
		}
		// A teacher build loads t_help.html and any other build loads p_help.html, both appended
		// to whichever base was chosen above.
		if(engine.isTeacherVersion()){
			url += "/t_help.html";
		}else{
			url += "/p_help.html";
		}
		webView.loadUrl(url);
		
		return ret;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void refresh(boolean resetModel) {

	}

}
