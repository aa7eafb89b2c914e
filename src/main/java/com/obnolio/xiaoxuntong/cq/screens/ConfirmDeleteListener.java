/*
 * Handles the confirm button of the delete dialog: it shows a cancelable progress indicator on the
 * owning screen, then has that screen send the batch delete request.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final TopicDeleteButtonListener parent;

    ConfirmDeleteListener(TopicDeleteButtonListener deleteClickListener) {
        parent = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int j) {
        // Progress is dismissed later, by handleMessage when the reply arrives or by the
        // local-only branch of requestDeleteSessions2.
        parent.screen.showInProgress(StringRes.wait,
                                                            true, true);
        // 请求服务器批量删除
        parent.screen.requestDeleteSessions2();

    }
}
