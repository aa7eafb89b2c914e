/*
 * Opens the download address of a tapped app-list row through a VIEW intent, so the system picks
 * the activity that handles it.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.setting.AppDetailInfo;

class AppItemClickListener implements AdapterView.OnItemClickListener {
	final AppListScreen screen;

	AppItemClickListener(AppListScreen applistscreen) {
		screen = applistscreen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes the same sorted list the adapter displays, so the row and the entry
		// match.
		AppDetailInfo info = screen.appListInfo.data.get(position);
		// Rows whose address is null or empty do nothing when tapped.
		if (info.appDownloadUrl != null && !"".equals(info.appDownloadUrl)) {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(info.appDownloadUrl));
			screen.startActivity(intent);
		}
	}
}
