/*
 * Click listener that ContactGridAdapter attaches to each ordinary contact cell; it keeps that
 * adapter as its owner.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class GroupContactCellClickListener implements View.OnClickListener {

	
	final ContactGridAdapter owner;

	GroupContactCellClickListener(ContactGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
