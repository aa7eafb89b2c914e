/*
 * Bundles the views of one item: avatar and icon images; name, preview, time, count, title and
 * unread-message text; a check box; and title-bar, container and bottom-bar layouts. All are
 * public and set by callers, while the owning fragment is fixed at construction.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TopicItemHolder {
    public ImageView avatar;
    public TextView name;
    public TextView preview;
    public ImageView icon;
    public TextView time;

    public TextView count;
    public LinearLayout titleBar;
    public TextView title;
    public CheckBox checkBox;
    public TextView unreadMsg;

    public RelativeLayout container;
    public LinearLayout bottomBar;

    final BaseFragment owner;

    public TopicItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
