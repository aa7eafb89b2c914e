/*
 * Bundles an avatar image, name, preview, time, unread-message and count text views and a
 * title-bar layout, plus the fragment fixed at construction.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GroupItemHolder {
    public ImageView avatar;
    public TextView name;
    public TextView preview;
    public TextView time;
    public TextView unreadMsg;

    public TextView count;
    public LinearLayout titleBar;

    final BaseFragment owner;

    public GroupItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
