/*
 * Forwards a long tap on a row's inner body to the row view itself and returns true, which
 * consumes the original event.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ItemViewLongClickListener implements View.OnLongClickListener {

	final ContactsTabAdapter adapter;
	private final View itemView;

	/**
	 * @param itemView
	 *            要长按的列表组项
	 */
	ItemViewLongClickListener(ContactsTabAdapter adapter, View itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
	}

	@Override
	public boolean onLongClick(View v) {
		itemView.performLongClick();
		return true;
	}

}
