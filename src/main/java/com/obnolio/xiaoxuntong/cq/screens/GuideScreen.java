/*
 * Builds a three-page introductory pager with a row of indicator dots. onCreateView inflates the
 * layout, collects the dots from the dot group's children and creates the pages. It then attaches
 * GuidePagerAdapter and GuidePageChangeListener, which both read this screen's package-visible
 * pages and dots fields. The pages list must be filled before the adapter is set, because the
 * adapter takes its count from that list.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideScreen extends BaseFragment {
    private ViewPager viewPager = null;
    private LinearLayout dotGroup = null;
    PagerAdapter pagerAdapter = new GuidePagerAdapter(this);
    /**
     * Holds one entry per child of the dot group, in child order, and is indexed by page position
     * when a page is selected.
     */
    ImageView[] dots = null;
    List<View> pages;

    public void handleMessage(Bundle bundle) {
    }

    public void onActivityResult(int i, int i2, Intent intent) {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int i = 0;
        View inflate = layoutInflater.inflate(LayoutRes.guide, viewGroup, false);
        this.viewPager = (ViewPager) inflate.findViewById(ResourceIds.guide_pager);
        this.dotGroup = (LinearLayout) inflate.findViewById(ResourceIds.dotGroup);
        // Every child of the dot group is cast to ImageView, so the layout may hold only image
        // views there.
        this.dots = new ImageView[this.dotGroup.getChildCount()];
        while (i < this.dotGroup.getChildCount()) {
            this.dots[i] = (ImageView) this.dotGroup.getChildAt(i);
            i++;
        }
        this.pages = new ArrayList<>();
        // Each page is the same layout inflated without a parent, and the pages differ only in
        // their background drawable.
        View inflate2 = layoutInflater.inflate(LayoutRes.guide_paper, null);
        inflate2.setBackgroundResource(DrawableResources.btn_style_alert_dialog_button_normal);
        View inflate3 = layoutInflater.inflate(LayoutRes.guide_paper, null);
        inflate3.setBackgroundResource(DrawableResources.btn_style_alert_dialog_button_pressed);
        View inflate4 = layoutInflater.inflate(LayoutRes.guide_paper, null);
        inflate4.setBackgroundResource(DrawableResources.btn_style_alert_dialog_cancel_normal);
        this.pages.add(inflate2);
        this.pages.add(inflate3);
        this.pages.add(inflate4);
        // The dots keep the drawables the layout gives them until the listener reports a page
        // change.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
        return inflate;
    }

    public void refresh(boolean z) {
    }
}
