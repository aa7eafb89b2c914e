/*
 * Asks the user to confirm sending the picture at picPath. Yes hands the screen and path to
 * DialogConfirmListener, and No only closes the dialog. It builds and shows an AlertDialog, so it
 * has to run on the UI thread while screen.context is still valid.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.Log;

final class MessagePrepareSendPicTask implements Runnable {

    final MessageListScreen screen;
    private final String picPath;

    MessagePrepareSendPicTask(MessageListScreen screen, String picPath) {
        this.screen = screen;
        this.picPath = picPath;
    }

    @Override
    public void run() {
        Log.notice("LXC", "MessgeListScreen prepareSendPic");
        new AlertDialog.Builder(screen.context).setMessage(StringRes.send_pic_confirm)
                .setPositiveButton(StringRes.yes,
                        new DialogConfirmListener(screen, picPath))
                .setNegativeButton(StringRes.no, null).show();
    }
}
