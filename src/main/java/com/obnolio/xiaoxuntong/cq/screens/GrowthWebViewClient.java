/*
 * Ties WebView page events to GrowthScreen: it shows a loading indicator during a load, keeps the
 * state that tells the screen whether to reload, and sends every link to another engine state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.Attachment;

class GrowthWebViewClient extends WebViewClient
{
    final GrowthScreen screen;

    GrowthWebViewClient(GrowthScreen growthscreen1)
    {
        screen = growthscreen1;
    }

    @Override
    public void onPageFinished(WebView webview1, String s)
    {
        screen.cancelInProgress();
        // Records screen.url rather than the finished page's address, so GrowthScreen sees no
        // change while its URL stays the same.
        screen.engine.lastLoadedUrl = screen.url;
    }

    @Override
    public void onPageStarted(WebView view1, String url, Bitmap favicon)
    {
        screen.showInProgress(StringRes.text_loading, true, true);
    }

    @Override
    public void onReceivedError(WebView view1, int errorCode,
            String description, String failingUrl)
    {
        screen.cancelInProgress();
        screen.loadFailed = true;
        // Clearing lastLoadedUrl and setting loadFailed makes the next onCreateView load the page
        // again.
        screen.engine.lastLoadedUrl = "";
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // links open in the in-app browser screen
        Attachment att = new Attachment();
        att.name = screen.getString(StringRes.text_tap_growth);
        att.url = url;
        att.selected = false;

        screen.engine.setAttachment(att);
        screen.engine.switchState(100);

        // Returning true stops the WebView from loading the link itself; the link goes to the
        // engine as an Attachment with state 100 instead.
        return true;
    }
}
