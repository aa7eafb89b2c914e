package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class CameraClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	CameraClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		// Needs mounted external storage for the photo file.
		if (!CqUtils.isSdCardMounted()) {
			Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
			return;
		}
		screen.dismissUploadPopup();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The Uri is kept on the screen because EXTRA_OUTPUT makes the camera write there. The
		// result for request code 100 has to read it back.
		screen.photoUri = screen.createCameraUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, screen.photoUri);
		screen.engine.startActivityForResult(intent, 100);
	}
}
