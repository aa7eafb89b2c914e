/*
 * OK button of the verification dialog: sends a friend verify request for the fragment's last
 * contact carrying the typed message, then closes the dialog and shows progress.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FriendVerifyRequest;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

class VerifyConfirmClick implements View.OnClickListener {
	final AddContactClick parent;

	VerifyConfirmClick(AddContactClick parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View pv) {
		FriendVerifyRequest cmd = new FriendVerifyRequest();
		// verify contact request
		cmd.command = Commands.FRIEND_VERIFY;
		cmd.guest = parent.fragment.contactManager.getLastContact().getId();
		// Reads the field that AddContactClick stored on the fragment, capped at 10 characters by
		// its filter; an empty field sends an empty string.
		cmd.verifyStr = parent.fragment.editText.getText().toString();
		parent.fragment.engine.enqueue(new ServiceRequest(
				1, 0L, cmd.encode()));
		parent.fragment.dialog.dismiss();
		parent.fragment.showInProgress(StringRes.add_contact_tip,
				true, true);
	}
}
