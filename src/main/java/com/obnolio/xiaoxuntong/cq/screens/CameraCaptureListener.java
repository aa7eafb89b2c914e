/*
 * Starts the camera for a new avatar photo. UserInfoChildScreen chooses the output file, and the
 * result comes back to its onActivityResult under request code 100.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class CameraCaptureListener implements View.OnClickListener {

    CameraCaptureListener(UserInfoChildScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        if (!CqUtils.isSdCardMounted()) {
            Toast.makeText(screen.engine.getActivity(), screen
                    .getString(StringRes.tip_sdcard_cannot_use),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // createPhotoUri also stores the file path in the screen for case 100 to read later. A
        // null URI, which happens when the picture folder cannot be made, shows the same SD card
        // toast.
        screen.photoUri = screen.createPhotoUri();
        if (screen.photoUri == null) {
            Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            return;
        }
        // "output" is the extra that makes the camera write the full image to this file rather
        // than return a thumbnail.
        intent.putExtra("output", screen.photoUri);
        screen.engine.startActivityForResult(intent, 100);
    }

    final UserInfoChildScreen screen;
}
