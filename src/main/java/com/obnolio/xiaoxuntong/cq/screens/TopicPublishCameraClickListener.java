/*
 * Camera button of the photo popup. After the SD card check it closes the popup, reserves a target
 * file through createPhotoUri and starts image capture with request code 100, telling the camera
 * app to write into that file.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class TopicPublishCameraClickListener implements View.OnClickListener {

    final TopicPublishScreen screen;

    TopicPublishCameraClickListener(TopicPublishScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (!CqUtils.isSdCardMounted()) {
            Toast.makeText(screen.engine.getActivity(),
                    screen.getString(StringRes.tip_sdcard_cannot_use),
                    Toast.LENGTH_SHORT).show();
        } else {
            screen.dismissPopup();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // createPhotoUri also records photoPath, which onActivityResult hands to the engine; a
            // null result means the picture directory could not be created, so no capture starts.
            screen.photoUri = screen.createPhotoUri();
            if (screen.photoUri == null) {
                Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, screen.photoUri);
            screen.engine.startActivityForResult(intent, 100);
        }
    }
}
