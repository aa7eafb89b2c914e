/*
 * Handles taps on cells of the publish screen's image grid. For indices 0–8 the keyboard is
 * hidden, the index is passed to the draft's setMaxCount, and an uploaded image switches the
 * engine to state 89 while any other cell opens the camera/album popup.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class ImageItemClickListener implements com.obnolio.xiaoxuntong.cq.forum.adapter.PublishImageClickCallback {

    final TopicPublishScreen screen;

    ImageItemClickListener(TopicPublishScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onImageClick(int position, ImageView imageView) {
        // 隐藏键盘
        screen.hideKeyboard();

        // At most nine cells are handled; a tap at index 9 or beyond only shows the limit toast.
        if (position < 9) {
            screen.imageManager.setMaxCount(position);
            if (screen.imageManager.getImages().get(position).isUploaded()) {
                // 画廊查看图片
                screen.engine.switchState(89);
            } else {
                screen.showPhotoPopup();
            }
        } else {
            Toast.makeText(screen.engine.getActivity(),
                    screen.getString(
                            StringRes.tip_can_not_publish_image_more),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
