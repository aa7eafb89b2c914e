/*
 * Forwards a tap on the topic's delete icon to the screen's confirmation dialog; no request is
 * sent from here.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class DeleteTopicClickListener implements View.OnClickListener {

	private final TopicDetailScreen screen;

	DeleteTopicClickListener(TopicDetailScreen screen) {

		this.screen = screen;
	}

	@Override
	public void onClick(View view) {

		screen.showDeleteDialog();

	}
}
