/*
 * Base service that watches the SMS content provider for changes and runs a timed listening
 * window. onCreate registers a ContentChangeObserver on the SMS URI with a handler, then starts
 * listening. Listening resets the 20-second counter, creates the timer and the stop handler, and
 * posts a timer starter one second later. Subclasses receive results through onCodeReceived, and
 * onDestroy unregisters the observer and cancels the timeout task.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.obnolio.xiaoxuntong.cq.login.ContentChangeObserver;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public abstract class SmsService extends Service {

	private final String smsUri = "content://sms/";
	ContentChangeObserver smsObserver;
	TimerTask timeoutTask;
	String sender;
	Timer timer;

	long timeoutSeconds = 20;

	// 读取短信内容
	public static String readSmsBody(Context context, String smsSender) {
		String body = "";
		ContentResolver cr = context.getContentResolver();
		String selection = "address=? ";
		String[] selectionArgs = new String[] { smsSender };
		Uri sms = Uri.parse("content://sms/inbox");

		Cursor cursor = cr.query(sms, new String[] { "_id", "address", "body",
				"read" }, selection, selectionArgs, "date desc");

		if (cursor != null) {
			if (cursor.moveToNext()) {
				body = cursor.getString(cursor.getColumnIndex("body"));
			}
			cursor.close();
		}

		return body;
	}

	Handler smsHandler;

	private Handler observerHandler = new SmsCodeHandler(this);

	private void startListening() {

		timeoutSeconds = 20;

		timer = new Timer();
		smsHandler = new SmsStopHandler(this);

		observerHandler.postDelayed(new SmsTimerStarter(this), 1000);

	}

	protected abstract void onCodeReceived(String code, int result);

	/**
	 * Binding is not supported: it always returns null, so the service is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.notice("dcc", "sms service start");

		smsObserver = new ContentChangeObserver(observerHandler);
		getContentResolver().registerContentObserver(Uri.parse(smsUri), true,
				smsObserver);

		startListening();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}

		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
