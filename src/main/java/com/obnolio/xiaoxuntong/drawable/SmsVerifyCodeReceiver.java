package com.obnolio.xiaoxuntong.drawable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.obnolio.xiaoxuntong.cq.util.Log;

public class SmsVerifyCodeReceiver extends BroadcastReceiver {
	
	final AppSession screen;
     
	public  SmsVerifyCodeReceiver(AppSession act){
		this.screen = act;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.notice("XXT","SmsVerifyCodeReceiver onReceive" + intent.getAction());
		// Passes all extras unchanged to the current screen. The action is logged but never
		// checked.
		screen.currentScreen.handleMessage(intent.getExtras());
  }
}
