/*
 * Acts only while screen.waitingForGroupDelete is set. It clears the flag so a later run does
 * nothing, and if the progress dialog is still showing, it shows the network_disable toast and
 * cancels the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

/**
 * 网络异常定时任务。<br>
 * 取消等待进度对话框显示，显示网络异常提示信息。
 */
class NetworkDisabledTask implements Runnable {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	NetworkDisabledTask(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		if (screen.waitingForGroupDelete) {
			screen.waitingForGroupDelete = false;
			if (screen.isProgressDialogShow()) {
				Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.network_disable), Toast.LENGTH_SHORT).show();
				screen.cancelInProgress();
			}
		}
	}

}
