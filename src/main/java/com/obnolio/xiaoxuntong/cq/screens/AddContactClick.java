/*
 * Starts adding the fragment's last contact as a friend. A selected item opens a dialog for a
 * verification message; any other item sends the request at once with an empty message. The dialog
 * path stores the dialog and its text field on the fragment, so VerifyConfirmClick and
 * VerifyCancelClick, which get this listener as their parent, can later read the text and dismiss
 * the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FriendVerifyRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

/**
 * 添加新联系人
 * */
class AddContactClick implements View.OnClickListener {
	final ContactDetailFragment fragment;
	private final ContactInfo item;


	AddContactClick(ContactDetailFragment fragment, ContactInfo item) {
		super();
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Selected items go through the verification dialog; unselected ones skip straight to the
		// request.
		if (item.isSelected()) {
			fragment.dialog = new Dialog(fragment.context, Style.dialog_no_black);
			fragment.dialog.show();
			fragment.dialog.getWindow().setContentView(LayoutRes.verify_dailog);
			Button ok = (Button) fragment.dialog
					.findViewById(ResourceIds.input_ok);
			Button cancel = (Button) fragment.dialog
					.findViewById(ResourceIds.input_cancel);
			fragment.editText = (EditText) fragment.dialog
					.findViewById(ResourceIds.input_editext);
			// Limits the verification message to 10 characters.
			fragment.editText.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(10) }   );
			ok.setOnClickListener(new VerifyConfirmClick(this));
			cancel.setOnClickListener(new VerifyCancelClick(this));
		} else {
			FriendVerifyRequest cmd = new FriendVerifyRequest();
			// verify contact request
			cmd.command = Commands.FRIEND_VERIFY;
			// The target is the fragment's last contact, not item.
			cmd.guest = fragment.contactManager.getLastContact().getId();
			cmd.verifyStr = "";
			fragment.engine.enqueue(new ServiceRequest(
					1, 0L, cmd.encode()));
			fragment.showInProgress(StringRes.add_contact_tip, true, true);
		}
	}

}
