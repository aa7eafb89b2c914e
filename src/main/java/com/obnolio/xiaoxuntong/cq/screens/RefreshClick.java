/*
 * Any click calls the fragment's openChat; the clicked view is ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class RefreshClick implements View.OnClickListener {
    final ContactDetailFragment fragment;

    RefreshClick(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openChat();
    }
}
