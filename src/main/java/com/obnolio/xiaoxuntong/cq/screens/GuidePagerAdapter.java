/*
 * Serves the guide screen's prebuilt page views to its ViewPager. A page is added to the pager
 * when it is instantiated and removed when it is destroyed, and the page count is the size of the
 * screen's list.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePagerAdapter extends PagerAdapter {
    final GuideScreen screen;

    GuidePagerAdapter(GuideScreen guideScreen) {
        this.screen = guideScreen;
    }

    public void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView(this.screen.pages.get(i));
    }

    public int getCount() {
        return this.screen.pages.size();
    }

    public Object instantiateItem(View view, int i) {
        ((ViewPager) view).addView(this.screen.pages.get(i));
        return this.screen.pages.get(i);
    }

    /**
     * This identity test works because instantiateItem returns the page View itself as its key
     * object.
     */
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
