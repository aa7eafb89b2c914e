/*
 * Turns message codes into updates on the screen's list. Code 0 ends pull-to-refresh, 1 hides the
 * footer and its divider, and 2 reloads the personal info and the topic list. Any other code is
 * only logged.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * The implicit no-argument Handler constructor binds to the looper of the thread that creates this
 * object, so the view calls run on that thread.
 */
class ListMessageHandler extends Handler {
	final ForumPersonalPageScreen screen;
	
	ListMessageHandler(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Log.notice("dcc", "handleMessage msg.what=" + msg.what);
		if (msg.what == 0) {
			this.screen.listView.finishRefresh();
		} else if (msg.what == 1) {
			this.screen.footerView.setSelfVisible(View.GONE);
			this.screen.listView.setFooterDividersEnabled(false);
		} else if (msg.what == 2) {
			this.screen.requestPersonalInfo();
			this.screen.getPersonalTopicList2(true);
		}
	}
}
