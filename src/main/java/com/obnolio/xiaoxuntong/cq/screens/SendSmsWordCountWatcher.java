/*
 * Keeps the send screen's counter and send button in step with the input. Each change calls
 * updateSendButton, and once the text has changed the counter shows the new length.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.ColorRes;
import com.obnolio.xiaoxuntong.drawable.StringRes;

class SendSmsWordCountWatcher implements TextWatcher {
    final SendSmsScreen screen;

    SendSmsWordCountWatcher(SendSmsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void afterTextChanged(Editable s) {
        screen.wordCountTip.setText(screen.getResources().getString(StringRes.text_input_word_count, s.length()));
        // At 500 characters or more, the counter turns red and the multi-send tip appears. At 499
        // the normal color returns, and the tip is made INVISIBLE so it still holds its layout
        // space.
        if (s.length() >= 500) {
            screen.wordCountTip.setTextColor(Color.RED);
            screen.multiSendTip.setVisibility(View.VISIBLE);
        } else {
            screen.wordCountTip.setTextColor(screen.getResources().getColor(ColorRes.forum_comment_author_color1));
            screen.multiSendTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        screen.updateSendButton();

    }

}
