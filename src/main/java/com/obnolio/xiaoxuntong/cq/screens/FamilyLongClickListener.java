/*
 * Consumes long taps on parent contact rows by returning true and doing nothing else.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class FamilyLongClickListener implements View.OnLongClickListener {

	final ContactsTabAdapter adapter;

	/**
	 * @param adapter
	 *            联系人列表适配器
	 */
	FamilyLongClickListener(ContactsTabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

}
