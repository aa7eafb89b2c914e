package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

/**
 * Reports the row index from bind time. setDeleteListener must be called before any tap.
 */
class DeleteClickListener2 implements View.OnClickListener {
    final ForumTopicAdapter adapter;
    private final int position;

    DeleteClickListener2(ForumTopicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteListener.onIndexSelected(position);
    }
}
