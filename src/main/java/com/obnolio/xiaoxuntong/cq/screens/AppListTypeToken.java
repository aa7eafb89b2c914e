/*
 * Subclassing TypeToken with AppListInfo captures that type, so getType can hand it to Gson in the
 * loader.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.setting.AppListInfo;
import com.google.gson.reflect.TypeToken;

class AppListTypeToken extends TypeToken<AppListInfo> {
	final AppListLoader loader;

	AppListTypeToken(AppListLoader applistloader) {
		loader = applistloader;
	}
}
