/*
 * Swaps the arrow image stored on a MessageStateScreen to the open-list drawable whenever the
 * expandable list expands a group.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.widget.ExpandableListView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;

class ArrowExpandListener implements ExpandableListView.OnGroupExpandListener {
	ArrowExpandListener(MessageStateScreen context) {
		screen = context;
	}

	public void onGroupExpand(int groupPosition) {
		// Null until a group header is clicked, which includes the expansions done while the list
		// is first bound.
		if (screen.arrowView != null) {
			screen.arrowView.setImageResource(DrawableResources.list_open_arrow);
		}
	}
	final MessageStateScreen screen;
}
