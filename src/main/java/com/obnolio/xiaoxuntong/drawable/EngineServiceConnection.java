/*
 * Handles binding to the message service. On connect it stores the binder and service on the
 * AppSession and sets the session version. It then enters the app, asks the service to recheck
 * login, or shows the login screen, and finally cancels the service's notification. On disconnect
 * it clears the session's service reference, so later users of messageService can find it null.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.service.LocalBinder;
import com.obnolio.xiaoxuntong.cq.service.MessageService;
import com.obnolio.xiaoxuntong.cq.util.Log;

class EngineServiceConnection implements ServiceConnection {
	final AppSession engine;

	EngineServiceConnection(AppSession appSession) {
		engine = appSession;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.notice("XXT", "Engine onServiceConnected");

		engine.binder = (LocalBinder) service;
		engine.messageService = engine.binder.getService();
		// The service hands back the app version it runs for; the role is derived from it below.
		engine.setVersion(engine.messageService.getRetryCount());

		MessageService.setChatVisible(true);
		Log.notice(
				"XXT",
				"messageService login state: "
						+ (engine.messageService.isLoggedIn() ? "true" : "false"));

		// the role is derived again from the version just set
		engine.userType = -1;
		//进行登入操作
		if (engine.messageService.isLoggedIn()) {
			Log.notice("XXT", "Engine onServiceConnected is login");
			engine.enterApp();
			//能查询到数据，并且不是禁用 或者系统正进行登入操作
		} else if ((UserDirectoryManager.getInstance().getSession().getUserId() >= 0 && 
			UserDirectoryManager.getInstance().getSession().getNeedLogin() != 1)
				|| engine.loggingIn) {
			// Reached when the stored session has a user id of zero or more and needLogin other
			// than 1, or when a login is already in progress; the service rechecks the login state
			// instead of the login screen being shown.
			Log.notice("XXT", "Engine onServiceConnected else ...");
			engine.messageService.checkLoginState2();
		} else {
			// There is no usable stored session and no login in progress, so the user id is logged
			// for diagnosis and the login screen is shown.
			Log.notice("XXT", "Engine onServiceConnected is not login");
			Log.notice(
					"XXT",
					"user id "
							+ UserDirectoryManager.getInstance().getSession()
									.getUserId());
			engine.gotoLoginScreen();
		}
		if (engine.messageService != null) {
			engine.messageService.cancelNotification();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		Log.notice("XXT", "Engine onServiceDisconnected");
		engine.messageService = null;
	}

}
