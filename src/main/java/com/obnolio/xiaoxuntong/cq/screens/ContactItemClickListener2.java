package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Click handler set on each regular contact cell in ContactGridAdapter.
 */
class ContactItemClickListener2 implements View.OnClickListener {

	
	final ContactGridAdapter owner;

	ContactItemClickListener2(ContactGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
