/*
 * Bundles an avatar image, name, subtitle and alpha text views and a check box, with the owning
 * fragment fixed at construction.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class SelectItemHolder {
    public ImageView avatar;
    public TextView name;
    public TextView subtitle;
    public CheckBox checkBox;
    public TextView alpha;

    final BaseFragment owner;

    public SelectItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
