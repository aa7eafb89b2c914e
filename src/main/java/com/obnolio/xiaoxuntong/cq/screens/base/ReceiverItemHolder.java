/*
 * Bundles the views for one receiver row; ReceiverListAdapter fills avatar, name, checkBox,
 * titleBar, alpha and selectState, while icon, container and bottomBar are not set by that
 * adapter.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ReceiverItemHolder {
    public ImageView avatar;
    public TextView name;
    public CheckBox checkBox;
    public LinearLayout titleBar;
    public TextView alpha;
    public TextView selectState;

    public ImageView icon;
    public RelativeLayout container;
    public LinearLayout bottomBar;

    final BaseFragment owner;

    public ReceiverItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
