/*
 * Bundles an image view, two text views and a relative layout, plus the owning fragment, which is
 * final and set once.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContactItemHolder {
    public ImageView image;
    public TextView text;
    public TextView title;
    public RelativeLayout layout;

    final BaseFragment owner;

    public ContactItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
