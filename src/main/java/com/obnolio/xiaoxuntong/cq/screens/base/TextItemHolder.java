/*
 * Holds a single text view together with the fragment that owns it.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.TextView;

public class TextItemHolder {
    public TextView text;

    final BaseFragment owner;

    public TextItemHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
