/*
 * Bundles a name text view and a check box, with the fragment passed in fixed for the holder's
 * lifetime.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.CheckBox;
import android.widget.TextView;

public class CheckItemHolder {
    public TextView name;
    public CheckBox checkBox;

    final BaseFragment owner;

    public CheckItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
