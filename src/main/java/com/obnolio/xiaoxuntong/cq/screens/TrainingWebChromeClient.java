/*
 * Chrome client for the training fragment's WebView. Its custom-view callbacks, used for
 * full-screen content such as video, pass straight to WebChromeClient's defaults.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.webkit.WebChromeClient;

class TrainingWebChromeClient extends WebChromeClient {

    final TrainingWebFragment screen;

    TrainingWebChromeClient(final TrainingWebFragment screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }
}
