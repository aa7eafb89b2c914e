/*
 * Starts the parent message service when this receiver gets a broadcast and that service is not
 * already running. isServiceRunning scans the system's running services for an exact class-name
 * match, and onReceive calls startService only when no match is found.
 */
package com.obnolio.xiaoxuntong.cq.broadcastreceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnolio.xiaoxuntong.cq.service.MessageServiceParent;

import java.util.List;

public class StartParentServiceReceiver extends BroadcastReceiver {

	public boolean isServiceRunning(Context context, String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		final List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		// Integer.MAX_VALUE above asks for every running service, with no cap on the list.
		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(
					serviceClassName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String serviceName = "com.obnolio.xiaoxuntong.cq.service.MessageServiceParent";
		if (!isServiceRunning(context, serviceName)) {
			Intent service = new Intent(context, MessageServiceParent.class);
			context.startService(service);
		}
	}
}
