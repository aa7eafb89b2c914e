/*
 * Opens the system content picker for any image type, after first checking the SD card. It uses
 * request code 200, so UserInfoChildScreen.onActivityResult resolves the returned URI into
 * engine.selectedImagePath.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class PhotoPickListener implements View.OnClickListener {

    PhotoPickListener(UserInfoChildScreen screen0) {
        screen = screen0;
    }

    public void onClick(View view) {
        // Without a mounted card a toast is shown and no picker starts.
        if (!CqUtils.isSdCardMounted()) {
            Toast.makeText(screen.engine.getActivity(), screen
                    .getString(StringRes.tip_sdcard_cannot_use),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        screen.engine.startActivityForResult(intent, 200);
    }

    final UserInfoChildScreen screen;
}
