/*
 * On the handler's thread, handles the code 1 the loader sends after sorting: it wraps the parsed
 * list in a new adapter and attaches it to the list view.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;

class AppListHandler extends Handler {
	final AppListScreen screen;

	AppListHandler(AppListScreen applistscreen) {
		screen = applistscreen;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			screen.appListAdapter = new AppListAdapter(screen, screen.appListInfo.data);
			screen.appListView.setAdapter(screen.appListAdapter);
		}
	}
}
