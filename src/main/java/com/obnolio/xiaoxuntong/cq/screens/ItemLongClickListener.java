/*
 * Records the long-pressed row in selectedPosition and returns false, so the press is not consumed
 * and the list's context menu opens for that row.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ForumNoticeListScreen screen;

	ItemLongClickListener(ForumNoticeListScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		screen.selectedPosition = position;
		return false;
	}

}
