/*
 * Places a phone call through an ACTION_CALL intent with a tel: URI built from getSchool of the
 * fragment's last contact.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

/**
 * 打电话给联系人
 * */
class CallContactClick implements View.OnClickListener {
	final ContactDetailFragment fragment;

	CallContactClick(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ContactInfo info = fragment.contactManager.getLastContact();

		// When that value is empty, nothing is dialled and the click is ignored.
		if (info.getSchool().length() != 0) {
			Intent it = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + info.getSchool()));
			fragment.startActivity(it);
		}
	}
}
