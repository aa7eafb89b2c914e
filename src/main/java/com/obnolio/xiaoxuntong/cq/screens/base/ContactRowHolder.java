/*
 * Bundles avatar and icon image views with name and time text views, and the fragment given at
 * construction.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.ImageView;
import android.widget.TextView;

public class ContactRowHolder {
    public ImageView avatar;
    public TextView name;
    public TextView time;
    public ImageView icon;

    final BaseFragment owner;

    public ContactRowHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
