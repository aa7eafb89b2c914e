/*
 * Bundles references to an avatar image view and name and count text views, plus the fragment that
 * owns them.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.ImageView;
import android.widget.TextView;

public class AvatarItemHolder {
    public ImageView avatar;
    public TextView name;

    public TextView count;

    final BaseFragment owner;

    public AvatarItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
