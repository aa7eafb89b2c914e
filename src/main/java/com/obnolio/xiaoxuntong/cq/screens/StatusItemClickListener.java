/*
 * Grid item click handler for one group of the message-state list: it looks up the clicked
 * ReplyTarget, and only a group 1 entry with reply type 5 shows its reply text in the status
 * popup.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

class StatusItemClickListener implements AdapterView.OnItemClickListener {
	
	StatusItemClickListener(MessageStateAdapter adapter, int groupPos) {
		this.adapter = adapter;
		this.groupPos = groupPos; 
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		short replyType = adapter.screen.childLists.get(groupPos).get(position).replyType;
		String replyText = adapter.screen.childLists.get(groupPos).get(position).replyText;
		if (groupPos==1 && replyType == 5) {
			adapter.screen.showStatusPopup(arg1, replyText, position); 
		}
	}
	
	final MessageStateAdapter adapter;
	private final int groupPos;
}
