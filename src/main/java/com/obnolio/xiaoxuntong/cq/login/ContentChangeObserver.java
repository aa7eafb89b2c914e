/*
 * Turns each content change notification into a message with what=1, posted to the given handler
 * two seconds later.
 */
package com.obnolio.xiaoxuntong.cq.login;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.cq.util.Log;

public class ContentChangeObserver extends ContentObserver {
	private Handler handler;

	public ContentChangeObserver(Handler handler) {
		// Passing the handler to super makes onChange run on that handler's thread.
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Log.notice("dcc", "selfChange=" + selfChange + ", "
				+ System.currentTimeMillis());
		Message msg = new Message();
		msg.what=1;
		if(this.handler != null)
		   this.handler.sendMessageDelayed(msg, 2000);

	}

}
