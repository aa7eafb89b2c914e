package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

/**
 * Opens an image picker for the avatar (AvatarScreen, UserInfoScreen); the request code 200 must
 * match the picker branch in the owner's onActivityResult. The result comes back with a content Uri.
 */
class PhotoPickClickListener implements View.OnClickListener {

    final BaseFragment screen;

    PhotoPickClickListener(BaseFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        // Same storage check as the camera path, although the picked image need not be on the
        // card.
        if(!CqUtils.isSdCardMounted()){
            Toast.makeText(screen.engine.getContext(), screen.getString(StringRes.tip_sdcard_cannot_use),Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");// 选择图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        screen.engine.startActivityForResult(intent, 200);
    }
}
