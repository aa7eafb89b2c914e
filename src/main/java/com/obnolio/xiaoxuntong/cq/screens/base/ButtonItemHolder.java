/*
 * Bundles public references to two image views, three text views and a button; callers assign
 * them, while the owning fragment is fixed at construction.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ButtonItemHolder {
    public ImageView icon;
    public ImageView avatar;
    public TextView name;
    public TextView preview;
    public Button button;
    public TextView count;

    final BaseFragment owner;

    public ButtonItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
