package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

/**
 * Opens an image picker for the avatar; the request code 200 must match the picker branch in
 * AvatarScreen.onActivityResult.
 */
class PhotoPickClickListener implements View.OnClickListener {

    final AvatarScreen screen;

    PhotoPickClickListener(AvatarScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        // Same storage check as the camera path.
        if(!CqUtils.isSdCardMounted()){
            Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use),Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");// 选择图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        screen.engine.startActivityForResult(intent, 200);
    }
}
