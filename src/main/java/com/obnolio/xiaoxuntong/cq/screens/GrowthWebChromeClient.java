/*
 * Passes the WebView's custom-view show and hide events straight to WebChromeClient, keeping a
 * reference to its GrowthScreen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.webkit.WebChromeClient;

class GrowthWebChromeClient extends WebChromeClient
{
    final GrowthScreen screen;

    GrowthWebChromeClient(GrowthScreen growthscreen1)
    {
        screen = growthscreen1;
    }

    @Override
    public void onHideCustomView()
    {
        super.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        super.onShowCustomView(view, callback);
    }
}
