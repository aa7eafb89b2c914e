package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * listview中item的点击监听事件，触发listview对item的点击事件
 *
 */
class ItemClickListener implements View.OnClickListener{

	private final View view;
	private final int position;
	private final long id;
	final GroupListAdapter2 adapter;

	ItemClickListener(GroupListAdapter2 adapter, View view,
			int position, long tempID) {
		this.adapter = adapter;
		this.view = view;
		this.position = position;
		this.id = tempID;
	}

	@Override
	public void onClick(View v) {
		// Replays the click on screen.groupListView with the row view, position and bodyLayout id
		// captured when the row was bound.
		this.adapter.screen.groupListView.performItemClick(view, position, id);
	}
}
