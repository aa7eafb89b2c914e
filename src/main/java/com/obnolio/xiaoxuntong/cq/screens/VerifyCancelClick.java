/*
 * Cancel button of the verification dialog that AddContactClick stores on the fragment; it
 * dismisses the dialog without sending.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class VerifyCancelClick implements View.OnClickListener {
	final AddContactClick parent;

	VerifyCancelClick(AddContactClick parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View pv) {
		parent.fragment.dialog.dismiss();
	}
}
