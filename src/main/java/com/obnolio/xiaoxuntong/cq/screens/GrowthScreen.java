/*
 * Hosts a web page in a WebView whose address is a base URL plus an encrypted parameter describing
 * the signed-in user. onCreateView builds the URL through buildParam and creates the WebView once
 * per fragment instance. It reloads the page when the last load failed or a different URL was
 * loaded. GrowthWebViewClient reports progress and failures back through the url and loadFailed
 * fields and engine.lastLoadedUrl, and ReloadClickListener reloads url on demand. onPause and
 * onResume detach and reattach the WebView to the root view.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UrlInfoManager;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.AesCipher;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class GrowthScreen extends BaseFragment
{
    private View rootView;

    /**
     * Kept in a field that outlives view recreation, so coming back to the screen reuses the
     * loaded page.
     */
    WebView webView = null;
    private WebSettings webSettings = null;
    /**
     * Set by GrowthWebViewClient on an error and cleared when onCreateView retries the load.
     */
    boolean loadFailed = false;
    String url = "";

    /**
     * Builds a JSON text with the role ("1" for the teacher version, "2" otherwise), platform,
     * phone number, user id and avatar URL (empty when null), logs it and returns it encrypted to
     * Base64 by AesCipher. A null session from UserDirectoryManager makes this throw.
     */
    private String buildParam()
    {
        AesCipher cipher = AesCipher.getInstance(
                "0123456789abcdef0123456789abcdef",
                "0123456789abcdef0123456789abcdef");
        String role = "2";
        if (engine.isTeacherVersion())
            role = "1";
        UserInfo userInfo = UserDirectoryManager.getInstance().getSession();
        String param = "{\"province\":\""
                + "023"
                + "\",\"role\":\""
                + role
                + "\", \"platform\":\""
                + "android"
                + "\",\"mobile\":\""
                + userInfo.getPhoneNumber()
                + "\",\"uid\":\""
                + userInfo.getUserId()
                + "\",\"avatarurl\":\""
                + (userInfo.getAvatarUrl() == null ? "" : userInfo
                        .getAvatarUrl()) + "\"}";
        Log.notice("dcc", "param=" + param);
        return cipher.encryptToBase64(param);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle saved)
    {

        rootView = inflater.inflate(LayoutRes.growth, container, false);
        TopBar bar = (TopBar) rootView.findViewById(ResourceIds.top_bar);
        bar.setMode(1);
        bar.getTilte().setText(StringRes.text_tap_growth);
        bar.getRightBtn().setVisibility(View.VISIBLE);
        bar.getLeftBtn().setVisibility(View.GONE);
        bar.getRightBtn().setBackgroundResource(
                DrawableResources.title_btn_sync_contact);
        bar.getRightBtn().setText(StringRes.refresh);
        bar.getRightBtn().setOnClickListener(new ReloadClickListener(this));

        engine.requestRefresh();

        String param = buildParam();
        // Rebuilt on every view creation, so the URL follows the current session; the comparison
        // below then tells whether it changed.
        url = UrlInfoManager.getInstance().getUrlInfo().getUrl1() + "/sid/" + param;
        if (webView == null)
        {

            // Created only the first time, with caching off, JavaScript on and clients that report
            // back to this screen.
            webView = new WebView(engine.getActivity());
            webSettings = webView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webSettings.setJavaScriptEnabled(true);

            webSettings.setPluginsEnabled(true);

            webView.setWebViewClient(new GrowthWebViewClient(this));
            webView.setWebChromeClient(new GrowthWebChromeClient(this));

            webView.loadUrl(url);
        }
        // reload after a failed load or when another url was loaded last
        if (loadFailed
                || engine.lastLoadedUrl != null
                && !"".equals(engine.lastLoadedUrl)
                && !engine.lastLoadedUrl.equals(url))
        {
            loadFailed = false;
            webView.loadUrl(url);
        }

        return rootView;
    }

    @Override
    public void refresh(boolean flag)
    {
    }

    @Override
    public void handleMessage(Bundle bundle)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void showInProgress(int resId, boolean flag, boolean cancelable)
    {
        // Turns the resource id into text and calls the String overload.
        showInProgress(getString(resId), flag, cancelable);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        Log.notice("dcc", "onDetach()");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.notice("dcc", "onPause()");
        // Taken out of root here and added back in onResume; adding a view that still has a parent
        // throws IllegalStateException, so the two must stay paired.
        webView.onPause();
        ((ViewGroup)rootView).removeView(webView);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        webView.onResume();
        ((ViewGroup)rootView).addView(webView);
    }

    @Override
    public void onBack()
    {
        webView.copyBackForwardList();
        // Back first walks the page history, and only when it is empty does the engine leave the
        // screen.
        if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            engine.goBack();
        }
    }

}
