/*
 * Reports a tap on a topic row's delete icon by passing that row's position, fixed when the row
 * was bound, to the adapter's index callback.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

class TopicDeleteIconClickListener implements View.OnClickListener {
    final ForumTopicAdapter adapter;
    private final int position;

    TopicDeleteIconClickListener(ForumTopicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteListener.onIndexSelected(position);
    }
}
