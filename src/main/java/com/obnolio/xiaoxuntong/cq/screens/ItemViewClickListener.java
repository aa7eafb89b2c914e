/*
 * Forwards a tap on a row's inner body to the ListView's performItemClick, so the list's item
 * click listener handles it with the row view, position and body view id captured at bind time.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ItemViewClickListener implements View.OnClickListener {

	final ContactsTabAdapter adapter;
	private final View itemView;
	private final int position;
	private final long itemId;

	/**
	 * @param itemView
	 *            列表项
	 * @param position
	 *            选中位置
	 * @param itemId
	 *            列表项视图ID
	 */
	ItemViewClickListener(ContactsTabAdapter adapter, View itemView, int position, long itemId) {
		this.adapter = adapter;
		this.itemView = itemView;
		this.position = position;
		this.itemId = itemId;
	}

	@Override
	public void onClick(View v) {
		adapter.screen.contactListView.performItemClick(itemView, position, itemId);
	}

}
