/*
 * Finishes an avatar download on the Handler's thread: it decodes the delivered file with the
 * screen's size limit, shows it in the photo view and hides the progress bar; a null file name is
 * ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;

class DownloadHandler extends Handler {

	final AvatarViewScreen screen;
	
	DownloadHandler(AvatarViewScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String fileName = (String) msg.obj;
		if (fileName != null) {
			Bitmap bitmap = BitmapUtils.decodeBitmap(fileName,
					AvatarViewScreen.MAX_IMAGE_DIMENSION);
			screen.photoView.setImageBitmap(bitmap);
			screen.progressBar.setVisibility(View.GONE);
		}
	}
}
