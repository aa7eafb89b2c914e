/*
 * Closes the fragment's popup window, then asks for confirmation before deleting a contact that is
 * not online. Confirming hands the same item to ContactDeleteConfirmClick; cancelling only closes
 * the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

/**
 * 删除联系人
 * */
class ContactDeleteClick implements View.OnClickListener {
	final ContactDetailFragment fragment;
	private final ContactInfo item;


	ContactDeleteClick(ContactDetailFragment fragment, ContactInfo item) {
		super();
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed in both cases, so an online contact ends with the menu closed and
		// no dialog shown.
		fragment.popupWindow.dismiss();
		if (!item.isOnline()) {
			new AlertDialog.Builder(fragment.engine.getActivity()).setTitle(
					fragment.getString(StringRes.tip)).setMessage(
					StringRes.confirm_delete_contact).setPositiveButton(
					fragment.getString(StringRes.confirm),
					new ContactDeleteConfirmClick(this, item)).setNegativeButton(
					fragment.getString(StringRes.cancel), new ContactDeleteCancelClick(this))
					.show();
		}
	}
}
