/*
 * Toggles the forum filter when the title is tapped, but only if more than one forum exists.
 * Opening it checks the current forum's button, shows the group and hides the footer; closing it
 * does the reverse.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.RadioButton;

import com.obnolio.xiaoxuntong.cq.forum.ForumFilterHolder;
import com.obnolio.xiaoxuntong.cq.forum.ForumItem;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.List;

class TitleClickListener implements View.OnClickListener {

	final ForumNoticeListScreen screen;

	TitleClickListener(ForumNoticeListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		Log.notice("dcc", "onClick title");
		List<ForumItem> forums = ForumFilterHolder
				.getInstance().getForums();
		if (forums.size() > 1) {
			// Checking the button at selectedIndex before showing the group keeps the visible
			// choice matched to the board on screen.
			if (screen.filterGroup
					.getVisibility() == View.GONE) {
				((RadioButton) screen.filterGroup
						.getChildAt(screen.selectedIndex))
						.setChecked(true);
				screen.filterGroup
						.setVisibility(View.VISIBLE);
				screen.setFooterVisible(View.GONE);
			} else {
				screen.filterGroup
						.setVisibility(View.GONE);
				screen.setFooterVisible(View.VISIBLE);
			}

		}
	}

}
