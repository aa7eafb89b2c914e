/*
 * Records which child of a parent row was long-tapped by storing its index in screen.memberIndex,
 * then long-clicks the whole row view. It returns false, so the child's own long click is reported
 * as not consumed.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SubItemLongClickListener implements View.OnLongClickListener {

	final ContactsTabAdapter adapter;

	private final int position;
	private final View itemView;

	/**
	 * @param position
	 *            要长按的子项位置
	 * @param itemView
	 *            列表项
	 */
	SubItemLongClickListener(ContactsTabAdapter adapter, int position, View itemView) {
		this.adapter = adapter;
		this.position = position;
		this.itemView = itemView;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.screen.memberIndex = position;
		itemView.performLongClick();
		return false;
	}

}
