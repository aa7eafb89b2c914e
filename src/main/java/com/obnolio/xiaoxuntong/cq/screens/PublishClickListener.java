/*
 * Publish button handler: an empty post only gets a toast, anything else goes to submitTopic,
 * which still checks the network.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.StringUtils;

class PublishClickListener implements View.OnClickListener {

    final TopicPublishScreen screen;

    PublishClickListener(TopicPublishScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Empty means whitespace-only text and at most one image entry; onResume can append an
        // empty slot, so one entry may be just that slot.
        if (StringUtils.removeWhitespace(screen.contentEdit.getText().toString()).equals("") &&
                screen.imageManager.getImages().size() <= 1) {
            Toast.makeText(screen.engine.getActivity(),
                    screen.getString(StringRes.input_text_or_image_tip),
                    Toast.LENGTH_SHORT).show();
        } else {
            screen.submitTopic();
        }
    }
}
