/*
 * Runs ten seconds after deleteGroup. If no reply has cleared the flag, it clears it, and if the
 * progress dialog is still showing, it shows the network_disable toast and closes the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class GroupAddTimeoutTask implements Runnable {
	final ContactGroupFragment fragment;

	GroupAddTimeoutTask(ContactGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.awaitingDeleteReply) {
			fragment.awaitingDeleteReply = false;
			if (fragment.isProgressDialogShow()) {
				Toast.makeText(fragment.engine.getActivity(),
						fragment.getString(StringRes.network_disable),
						Toast.LENGTH_SHORT).show();
				fragment.cancelInProgress();
			}
		}
	}
}
