/*
 * Swaps the arrow image stored on a MessageStateScreen to the closed-list drawable whenever the
 * expandable list collapses a group.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.widget.ExpandableListView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;

class ArrowCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	ArrowCollapseListener(MessageStateScreen context) {
		screen = context;
	}

	public void onGroupCollapse(int groupPosition) {
		// arrowView is set only by GroupClickListener, so it stays null until a group header is
		// clicked.
		if (screen.arrowView != null) {
			screen.arrowView.setImageResource(DrawableResources.list_close_arrow);
		}
	}
	
	final MessageStateScreen screen;
}
