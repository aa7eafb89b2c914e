/*
 * Positive-button handler of the resend dialog: it calls resend on the ResendMessageListener that
 * opened the dialog, whatever button id arrives.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ResendConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final ResendMessageListener resendListener;

	ResendConfirmListener(ResendMessageListener resendmessagelistener) {
		super();
		resendListener = resendmessagelistener;
	}

	public void onClick(DialogInterface dialog, int which) {
		resendListener.resend();
	}
}
