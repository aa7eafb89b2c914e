/*
 * On a group header click, logs the position and stores that header's arrow ImageView on the
 * screen, where the expand and collapse listeners later swap its drawable.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.util.Log;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	GroupClickListener(MessageStateScreen screen) {
		this.screen = screen;
	}

	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Log.notice("dev_b", "onGroupClick pos="+groupPosition);
		screen.arrowView = (ImageView) v.findViewById(ResourceIds.state_list_item_iv);
		// False lets the list still expand or collapse the clicked group.
		return false;
	}
	final MessageStateScreen screen;
}
