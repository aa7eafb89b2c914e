/*
 * Stand-in for the Umeng analytics SDK (a remote analytics service): the calls the app makes
 * report nothing and do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
