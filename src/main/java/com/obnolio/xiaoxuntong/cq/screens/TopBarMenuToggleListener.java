/*
 * Toggles the title bar's pop-up menu on each tap of the action button and sets the button's
 * pressed or normal background to match. Nothing happens while the menu is null.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.Gravity;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * 顶部标题条菜单的点击事件监听器
 *
 */
class TopBarMenuToggleListener implements View.OnClickListener {

    final TopicListScreen screen;

    TopBarMenuToggleListener(final TopicListScreen screen) {
        this.screen =screen;
    }

    @Override
    public void onClick(final View view) {
        if (this.screen.popupMenu != null) {
            if (!this.screen.popupMenu.isShowing()) {
                CqUtils.getScreenWidth(this.screen.context);
                CqUtils.dpToPx(this.screen.context, this.screen.topBar.getBottom());
                // xy receives the view's on-screen x and y; only y is used.
                int xy[] = new int[2];
                view.getLocationOnScreen(xy);
                Log.log("xy[0]" + xy[0]);
                Log.log("xy[1]" + xy[1]);
                // The menu is pinned right and top, with its y set to the button's bottom plus
                // half the gap between the bar's and the button's heights. For example, y 50,
                // button 40 and bar 60 give 50 + 40 + 10 = 100.
                this.screen.popupMenu.showAtLocation(view, Gravity.RIGHT
                        | Gravity.TOP, 0, xy[1] + view.getHeight() + (this.screen.topBar.getHeight() - view.getHeight()) / 2);
                view.setBackgroundResource(DrawableResources.topbar_function_pressed);
            } else {
                this.screen.popupMenu.dismiss();
                view.setBackgroundResource(DrawableResources.topbar_function_normal);
            }
        }
    }
}
