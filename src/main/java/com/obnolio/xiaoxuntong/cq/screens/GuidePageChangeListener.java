/*
 * Keeps the guide screen's indicator dots in step with the pager: on each page selection every dot
 * is reset to the plain drawable, then the dot at the selected index gets the focused one.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.support.v4.view.ViewPager;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideScreen screen;

    GuidePageChangeListener(GuideScreen guideScreen) {
        this.screen = guideScreen;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    public void onPageSelected(int i) {
        for (int i2 = 0; i2 < this.screen.dots.length; i2++) {
            this.screen.dots[i2].setBackgroundResource(DrawableResources.page_indicator);
        }
        // The page index is used directly as the dot index, so the dot row needs at least one
        // child per page.
        this.screen.dots[i].setBackgroundResource(DrawableResources.page_indicator_focused);
    }
}
