/*
 * Connects the upgrade dialog to the download service bound in startUpdate, storing the binder and
 * bound state in the dialog's shared fields.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obnolio.xiaoxuntong.cq.service.DownloadBinder;

class UpgradeServiceConnection implements ServiceConnection{

	final UpgradeDialog dialog;

	UpgradeServiceConnection(UpgradeDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		dialog.downloadService = (DownloadBinder) service;
		dialog.serviceBound = true;
		// The callback is registered before startDownload so it is in place when progress begins.
		dialog.downloadService.setProgressListener(dialog.callback);
		dialog.downloadService.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		dialog.serviceBound = false;
	}

}
