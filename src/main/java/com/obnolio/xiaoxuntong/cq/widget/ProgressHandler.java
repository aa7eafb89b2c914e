/*
 * Shows download progress on the upgrade dialog's progress button as a localized prefix plus
 * percentage; msg.what 42 yields prefix followed by "42%".
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class ProgressHandler extends Handler{
	final UpgradeDialog dialog;

	ProgressHandler(final UpgradeDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void handleMessage(Message msg) {
		String progressStr = dialog.context.getResources().getString(StringRes.update_getting_updatepack);
		dialog.progressButton.setText(progressStr+msg.what + "%");
	}

}
