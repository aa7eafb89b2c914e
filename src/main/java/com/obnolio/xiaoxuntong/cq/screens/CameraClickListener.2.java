package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

/**
 * Starts the system camera with an output file, so the result intent itself carries no image.
 */
class CameraClickListener implements View.OnClickListener {
	final UserInfoScreen screen;

	CameraClickListener(UserInfoScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (!CqUtils.isSdCardMounted()) {
			Toast.makeText(screen.engine.getActivity(),
					screen.getString(StringRes.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file must be created before the intent is sent, so that photoPath matches what
			// the camera writes. The result returns with code 100.
			screen.photoUri = screen.createPhotoUri();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, screen.photoUri);
			screen.engine.startActivityForResult(intent, 100);
		}
	}
}
