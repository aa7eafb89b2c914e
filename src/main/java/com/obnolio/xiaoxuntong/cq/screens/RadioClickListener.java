/*
 * A click on a forum radio button collapses the filter group and restores the footer. Switching
 * the forum is left to RadioCheckedListener, which reacts to the check itself.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;

class RadioClickListener implements View.OnClickListener {

	final ForumNoticeListScreen screen;

	private final int position;

	RadioClickListener(ForumNoticeListScreen screen, int pos) {
		this.screen = screen;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		screen.filterGroup
				.setVisibility(View.GONE);
		screen.setFooterVisible(View.VISIBLE);
		Log.notice("dcc", "onClick=" + position);
	}

}
