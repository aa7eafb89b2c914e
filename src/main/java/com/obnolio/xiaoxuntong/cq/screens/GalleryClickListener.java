/*
 * Opens a content picker for any image type. Like the camera path, it checks the card first and
 * closes the upload popup. Request code 200 tells this result apart from the camera's 100.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class GalleryClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	GalleryClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		if (!CqUtils.isSdCardMounted()) {
			Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
			return;
		}
		screen.dismissUploadPopup();
		Intent intent = new Intent();
		// With ACTION_GET_CONTENT no output URI is supplied, so the picked image comes back as a
		// URI in the result intent.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		screen.engine.startActivityForResult(intent, 200);
	}
}
