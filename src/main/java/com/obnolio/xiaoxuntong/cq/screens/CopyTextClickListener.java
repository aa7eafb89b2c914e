/*
 * Dialog button handler that puts the screen's copiedText into the system clipboard through the
 * older android.text.ClipboardManager API, which is why the deprecation warning is suppressed.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

class CopyTextClickListener implements DialogInterface.OnClickListener {

	final ForumTopicListScreen owner;

	CopyTextClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClipboardManager clipboard = (ClipboardManager) owner.engine.getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(owner.copiedText);
	}

}
