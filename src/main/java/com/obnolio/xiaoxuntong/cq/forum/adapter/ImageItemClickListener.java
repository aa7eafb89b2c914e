/*
 * Turns a tap on a thumbnail in a topic's image grid into an image-click callback carrying both
 * the topic row position and the thumbnail's index in that grid.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;
import android.widget.AdapterView;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ForumTopicAdapter adapter;
    private final int position;

    ImageItemClickListener(ForumTopicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
        adapter.imageItemListener.onImageClick(position, itemPosition);
    }
}
