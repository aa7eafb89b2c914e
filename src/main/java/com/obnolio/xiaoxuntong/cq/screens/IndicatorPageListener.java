package com.obnolio.xiaoxuntong.cq.screens;

import android.support.v4.view.ViewPager;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.cq.forum.ForumState;

/**
 * Keeps the focused dot and the page remembered in ForumState in step with the page the user
 * swipes to.
 */
class IndicatorPageListener implements ViewPager.OnPageChangeListener {

	final ForumImageBrowseScreen screen;

	IndicatorPageListener(ForumImageBrowseScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		ForumState.getInstance().setPage(index);
		// The dots exist only for two or more images.
		if (screen.dots.length > 1) {
			for (int i = 0; i < screen.dots.length; i++) {
				screen.dots[i].setBackgroundResource(DrawableResources.page_indicator);
			}
			screen.dots[index].setBackgroundResource(DrawableResources.page_indicator_focused);
		}
	}
}
