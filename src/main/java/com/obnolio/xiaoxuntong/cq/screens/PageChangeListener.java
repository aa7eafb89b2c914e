/*
 * Keeps ImageBrowseScreen's title and page-indicator dots in step with the ViewPager. Only page
 * selection matters; both scroll callbacks are empty.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.support.v4.view.ViewPager;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ImageBrowseScreen screen;

    PageChangeListener(ImageBrowseScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        screen.currentIndex = index;
        // The title is 1-based over the uploaded count: selecting index 2 with 4 uploaded images
        // shows "3 / 4".
        screen.topBar.getTilte().setText(screen.currentIndex + 1 + " / " + screen.clipData.countUploaded());

        // With one dot or none the indicator is left alone; otherwise every dot is reset and only
        // the selected one is marked focused.
        if (screen.dotViews.size() > 1) {
            for (int i = 0; i < screen.dotViews.size(); i++) {
                screen.dotViews.get(i).setBackgroundResource(
                        DrawableResources.page_indicator);
            }
            screen.dotViews.get(index).setBackgroundResource(
                    DrawableResources.page_indicator_focused);
        }
    }
}
