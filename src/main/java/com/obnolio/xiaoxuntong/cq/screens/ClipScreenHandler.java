/*
 * Handler tied to the clip screen; its switch on msg.what has no cases, so every message is
 * ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;

class ClipScreenHandler extends Handler {
	final PortraitClipScreen owner;

	ClipScreenHandler(PortraitClipScreen owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		}
	}

}
