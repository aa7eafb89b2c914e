/*
 * Bundles references to an avatar image view and one text view, plus the owning fragment passed at
 * construction.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.ImageView;
import android.widget.TextView;

public class AvatarTextHolder {
    public ImageView avatar;
    public TextView text;

    final BaseFragment owner;

    public AvatarTextHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
