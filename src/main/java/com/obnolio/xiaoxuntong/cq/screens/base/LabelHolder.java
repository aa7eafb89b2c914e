/*
 * Pairs a label text view with a value text view, owned by one fragment.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.TextView;

public class LabelHolder {
    public TextView label;
    public TextView value;

    final BaseFragment owner;

    public LabelHolder(final BaseFragment owner) {
        this.owner = owner;
    }
}
