/*
 * When a code arrives, broadcasts it within this app's package under the CodeResult extra, then
 * stops itself. That triggers the observer and timer cleanup in SmsService.onDestroy.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.content.Intent;

public class SmsServiceParent extends SmsService {

	@Override
	protected void onCodeReceived(String code, int result) {
		Intent intent = new Intent("com.obnolio.xiaoxuntong.cq.service.SmsService.SmsAction.Parent");
		if (intent != null) {
			intent.setPackage(getPackageName());
			intent.putExtra("CodeResult", code);
			sendBroadcast(intent);
		}

		stopSelf();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
