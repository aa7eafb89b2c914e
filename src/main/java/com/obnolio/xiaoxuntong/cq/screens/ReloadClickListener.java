/*
 * Reloads the web page from the screen's stored url when the top bar's refresh button is tapped.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
    final GrowthScreen screen;

    ReloadClickListener(GrowthScreen growthscreen)
    {
        screen = growthscreen;
    }

    @Override
    public void onClick(View view)
    {
        // Nothing happens when checkNetConnected reports no connection, and the URL is not rebuilt
        // here.
        if (screen.checkNetConnected(true))
        {
            screen.webView.loadUrl(screen.url);
        }
    }
}
