/*
 * Switches the chat page's engine to state 13 on click. The adapter attaches it to avatars on the
 * user's own rows.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class MeAvatarClickListener implements View.OnClickListener {
	final MessageAdapter adapter;
	
	MeAvatarClickListener(MessageAdapter adp) {
		adapter = adp;
	}

	@Override
	public void onClick(View v) {
		adapter.chatPage.engine.switchState(13);
	}
}
