/*
 * Click handler that opens the screen's photo popup only while ForumStore reports a sync in
 * progress; otherwise it shows a short toast with the change-background tip string.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;

class BackgroundChangeClickListener implements View.OnClickListener {

	final ForumTopicListScreen owner;

	BackgroundChangeClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (ForumStore.getInstance().isSyncing()) {
			owner.showPhotoPopup();
		} else {
			Toast.makeText(owner.engine.getActivity(),
					owner.getString(StringRes.forum_change_bg_tip),
					Toast.LENGTH_SHORT).show();
		}
	}

}
