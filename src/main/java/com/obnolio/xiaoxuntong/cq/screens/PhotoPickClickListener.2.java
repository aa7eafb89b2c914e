package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

/**
 * Opens any app offering images through ACTION_GET_CONTENT. The result comes back as code 200 with
 * a content Uri.
 */
class PhotoPickClickListener implements View.OnClickListener {
	final UserInfoScreen screen;

	PhotoPickClickListener(UserInfoScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// Same SD card check as the camera path, although the picked image need not be on the
		// card.
		if (!CqUtils.isSdCardMounted()) {
			Toast.makeText(screen.engine.getActivity(),
					screen.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			screen.engine.startActivityForResult(intent, 200);
		}
	}
}
