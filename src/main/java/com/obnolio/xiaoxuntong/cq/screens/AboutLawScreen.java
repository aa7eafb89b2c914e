/*
 * Shows a fixed web page inside a WebView, under a top bar whose only active control is the left
 * button. That button is wired to AboutLawBackClickListener to leave the screen. All the work
 * happens in onCreateView; the message, result, click and refresh hooks do nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class AboutLawScreen extends BaseFragment implements View.OnClickListener {

    private WebView webView = null;

    @Override
    public void handleMessage(Bundle message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View ret = inflater.inflate(LayoutRes.setting_about_law, container, false);
        TopBar top_bar = (TopBar)ret.findViewById(ResourceIds.top_bar);
        // The right button is hidden, so a tap on the left button is the only way this bar leaves
        // the screen.
        top_bar.setMode(1);
        top_bar.getTilte().setText(StringRes.text_about_law_title);
        top_bar.getRightBtn().setVisibility(View.GONE);
        top_bar.getLeftBtn().setOnClickListener(new AboutLawBackClickListener(this));
        top_bar.getTilte().setMaxEms(10);//设置文本框的最大的可见文字数目
        webView = (WebView)ret.findViewById(ResourceIds.webView);
        // The page loads each time the view is created. The WebView is kept in a field, but
        // nothing else in this class reads it.
        webView.loadUrl("http://www.about-app.example/about.jsp");
        return ret;
    }

    @Override
    public void refresh(boolean force) {

    }

}
