/*
 * Launches the system camera for whichever screen built the listener. Each constructor sets
 * exactly one of the two screen fields, and onClick picks the path by testing infoScreen. Both
 * paths check that storage is mounted and create a photo URI, which they keep on the screen's
 * photoUri field before starting the capture with request code 100. Only the personal page path
 * closes the upload popup first.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

/**
 * Starts the system camera with an output file, so the result intent itself carries no image.
 * Serves ForumPersonalPageScreen and UserInfoScreen.
 */
class CameraClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	final UserInfoScreen infoScreen;
	
	CameraClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
		this.infoScreen = null;
	}

	CameraClickListener(UserInfoScreen screen) {
		this.screen = null;
		this.infoScreen = screen;
	}
	
	@Override
	public void onClick(View v) {
		// infoScreen is non-null only when the UserInfoScreen constructor was used, so past this
		// check screen is the one that is set.
		if (infoScreen != null) {
			onInfoScreenClick();
			return;
		}
		if (!CqUtils.isSdCardMounted()) {
			Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
			return;
		}
		screen.dismissUploadPopup();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture writes to this URI and returns no image, so the URI is kept on the screen
		// for the later result handling to read back.
		screen.photoUri = screen.createCameraUri();
		// A URI that can't be created gets the same storage toast as an unmounted card.
		if (screen.photoUri == null) {
			Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, screen.photoUri);
		// Request code 100 marks a camera capture; GalleryClickListener uses 200 for picks.
		screen.engine.startActivityForResult(intent, 100);
	}

	private void onInfoScreenClick() {
		if (!CqUtils.isSdCardMounted()) {
			Toast.makeText(infoScreen.engine.getActivity(),
					infoScreen.getString(StringRes.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// This path calls createPhotoUri rather than createCameraUri and has no popup to
			// dismiss.
			infoScreen.photoUri = infoScreen.createPhotoUri();
			if (infoScreen.photoUri == null) {
				Toast.makeText(infoScreen.engine.getActivity(), infoScreen.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, infoScreen.photoUri);
			infoScreen.engine.startActivityForResult(intent, 100);
		}
	}
}
