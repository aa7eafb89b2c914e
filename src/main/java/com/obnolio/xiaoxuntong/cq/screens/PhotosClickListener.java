/*
 * Album button of the photo popup. Without a mounted SD card it only shows a toast; otherwise it
 * closes the popup and starts a picker for any image type with request code 200, which
 * TopicPublishScreen.onActivityResult turns into engine.selectedImagePath.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class PhotosClickListener implements View.OnClickListener {

    final TopicPublishScreen screen;

    PhotosClickListener(TopicPublishScreen screen) {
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
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);// 打开手机
            // 中的相册
            screen.engine.startActivityForResult(intent, 200);
        }
    }
}
