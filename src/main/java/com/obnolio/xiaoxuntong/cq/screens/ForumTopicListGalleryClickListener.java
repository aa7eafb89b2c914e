/*
 * Opens a system picker for any image type from the forum list's photo popup. The choice comes
 * back to the engine under request code 200, which keeps it apart from the camera's 100.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class ForumTopicListGalleryClickListener implements View.OnClickListener {
    final ForumTopicListScreen fragment;

    ForumTopicListGalleryClickListener(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        // This is the same storage check as the camera path: if storage is missing, only a toast
        // is shown and the popup stays open.
        if (!CqUtils.isSdCardMounted()) {
            Toast.makeText(fragment.engine.getActivity(),
                    fragment.getString(StringRes.tip_sdcard_cannot_use),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.dismissPhotoPopup();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.engine.startActivityForResult(intent, 200);
    }
}
