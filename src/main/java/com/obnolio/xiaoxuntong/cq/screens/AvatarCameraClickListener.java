/*
 * Starts the camera for a new avatar photo. It first checks the SD card, then asks AvatarScreen to
 * create a target file Uri and stores it in screen.imageUri. It launches the capture intent with
 * request code 100, which AvatarScreen.onActivityResult matches to pick up the saved file path.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class AvatarCameraClickListener implements View.OnClickListener {

    final AvatarScreen screen;

    AvatarCameraClickListener(AvatarScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        {

            // The camera writes to external storage, so without a mounted card a toast is shown
            // and nothing starts.
            if(!CqUtils.isSdCardMounted()){
                Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use),Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // set the file to save the picture
            screen.imageUri = screen.createPhotoUri();
            // createPhotoUri returns null when the pictures folder cannot be made, and the same
            // card-unusable toast is shown.
            if (screen.imageUri == null) {
                Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, screen.imageUri); // 设置存储的路径
            // go to the camera to take pictures
            screen.engine.startActivityForResult(intent, 100);
        }

    }

}
