/*
 * Deletes the image shown in ImageBrowseScreen, then brings the dots, pager, title and adapter
 * back in line. After a removal it jumps to the last remaining page, not to a neighbour, and when
 * clipData then counts no uploaded images it leaves through onBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;

class RemoveImageListener implements View.OnClickListener {

    final ImageBrowseScreen screen;

    RemoveImageListener(ImageBrowseScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while clipData reports no uploaded images.
        if (screen.clipData.countUploaded() > 0) {
            if (screen.dotViews.size() >= 1) {
                // The dot list and the views in dotGroup are removed at the same index so they
                // stay parallel.
                screen.dotViews.remove(screen.currentIndex);
                screen.dotGroup.removeViewAt(screen.currentIndex);
            }
            screen.photoList.remove(screen.currentIndex);

            // Example: if the adapter now reports 3 pages, currentIndex becomes 2; with 0 pages it
            // becomes -1 and the pager is not moved.
            screen.currentIndex = screen.adapter.getCount() - 1;
            if (screen.currentIndex >= 0) {
                screen.viewPager.setCurrentItem(screen.currentIndex);
            }
            if (screen.dotViews.size() > 1) {
                for (int i = 0; i < screen.dotViews.size(); i++) {
                    screen.dotViews.get(i).setBackgroundResource(
                            DrawableResources.page_indicator);
                }
                screen.dotViews.get(screen.currentIndex).setBackgroundResource(
                        DrawableResources.page_indicator_focused);
            } else if (screen.dotViews.size() == 1) {
                screen.dotViews.get(0).setVisibility(View.GONE);
            }
            screen.adapter.notifyDataSetChanged();
            screen.topBar.getTilte().setText(screen.currentIndex + 1 + " / " + screen.clipData.countUploaded());

            if (screen.clipData.countUploaded() == 0) {
                screen.onBack();
            }
        }
    }
}
