package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;

/**
 * Has no cases, so every message it receives is ignored.
 */
class ScreenHandler extends Handler {

    final PortraitClipScreen2 owner;
    ScreenHandler(PortraitClipScreen2 portraitClipScreen2) {
        owner = portraitClipScreen2;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

        }

    }
}
