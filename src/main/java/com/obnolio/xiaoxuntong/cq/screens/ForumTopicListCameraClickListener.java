/*
 * Starts the system camera from the forum list's photo popup. The camera is told to write the
 * picture to a URI the screen creates, and the screen keeps that URI in photoUri for the result,
 * which comes back under request code 100.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class ForumTopicListCameraClickListener implements View.OnClickListener {
    final ForumTopicListScreen fragment;

    ForumTopicListCameraClickListener(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        // Storage is checked first; if it is missing, the popup stays open and only a toast is
        // shown.
        if (!CqUtils.isSdCardMounted()) {
            Toast.makeText(fragment.engine.getActivity(),
                    fragment.getString(StringRes.tip_sdcard_cannot_use),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.dismissPhotoPopup();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fragment.photoUri = fragment.takePhotoUri();
        // A null URI means no output location could be made; it gets the same storage toast, but
        // by this point the popup has already been dismissed.
        if (fragment.photoUri == null) {
            Toast.makeText(fragment.engine.getActivity(), fragment.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            return;
        }
        // EXTRA_OUTPUT tells the camera to save the full image at that URI rather than return a
        // small thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.photoUri);
        fragment.engine.startActivityForResult(intent, 100);
    }
}
