/*
 * Logs the group and child positions of a clicked child row in the message-state list and
 * otherwise leaves the click alone.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.ExpandableListView;

import com.obnolio.xiaoxuntong.cq.util.Log;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

	ChildClickListener(MessageStateScreen screen) {
		this.screen = screen;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Log.notice("dev_b", "onChildClick groupPos="+groupPosition + ", childPos="+childPosition);
		// Returning false marks the click as not consumed, so the list's default child-click
		// handling still runs.
		return false;
	}
	final MessageStateScreen screen;
}
