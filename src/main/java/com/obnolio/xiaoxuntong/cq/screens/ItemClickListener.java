package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * Opens screen 72 for the tapped entry. Its getStartTime is passed as the topic id, the value
 * syncNotices matches topic ids against, along with its create time.
 * For ReceiverContactAdapter it is the row's click listener instead, which triggers the listview's
 * click on the item (listview中item的点击监听事件，触发listview对item的点击事件).
 */
class ItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {

	final ForumNoticeListScreen screen;

	private final View view;
	private final int position;
	private final long id;
	final ReceiverContactAdapter adapter;

	ItemClickListener(ForumNoticeListScreen screen) {
		this.screen = screen;
		this.adapter = null;
		this.view = null;
		this.position = 0;
		this.id = 0;
	}

	ItemClickListener(ReceiverContactAdapter adapter, View view,
			int position, long tempID) {
		this.screen = null;
		this.adapter = adapter;
		this.view = view;
		this.position = position;
		this.id = tempID;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.notice("dcc", "onItemClick pos=" + position);
		if (screen.noticeManager.getEntries().size() > 0) {
			ForumStore.getInstance().setTopicId(
					screen.noticeManager.getEntries()
							.get(position).getStartTime());
			ForumStore
					.getInstance().setForumId(
							screen.noticeManager.getEntries()
									.get(position)
									.getCreateTime());
			screen.engine
					.switchState(72);
		}
	}

	@Override
	public void onClick(View v) {
		// Replays the click on screen.groupListView with the row view, position and bodyLayout id
		// captured when the row was bound.
		this.adapter.screen.groupListView.performItemClick(view, position, id);
	}

}
