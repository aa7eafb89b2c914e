/*
 * Runs on the thread whose looper it bound when created. It takes a downloaded file path from a
 * message and, if the path is non-null, passes it to showAvatar.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;

class MyselfHandler extends Handler {

	final MyselfScreen screen;
	
	MyselfHandler(MyselfScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String path = (String) msg.obj;
		if(path!=null){
			screen.showAvatar(path);
		}
	}

}
