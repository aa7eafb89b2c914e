/*
 * Handler created by the clip screen; it keeps the screen as its owner and switches on each
 * message's what value.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;

class ScreenHandler extends Handler {

    final TeacherPortraitClipScreen owner;
    ScreenHandler(TeacherPortraitClipScreen teacherPortraitClipScreen) {
        owner = teacherPortraitClipScreen;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

        }

    }
}
