/*
 * Progress callback that drives the main tab's message badge: a positive count is shown as its
 * decimal text, and a zero or negative count hides the badge.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.callback.ProgressCallback;

class BadgeCountListener implements ProgressCallback {

	final MainTabScreen owner;

	BadgeCountListener(MainTabScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int count) {
		if (count > 0) {
			owner.messageBadgeText.setText(new StringBuilder().append(count)
					.toString());
			owner.messageBadgeText.setVisibility(View.VISIBLE);
		} else {
			owner.messageBadgeText.setVisibility(View.GONE);
		}
	}

}
