/*
 * Drives voice recording by press-and-hold on the record button. A press starts recording if the
 * SD card is mounted. A release stops it and either warns that it lasted under one second or shows
 * the preview panel. A cancel stops it without a preview. Every touch first stops any audio
 * playback, and every event is consumed.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

public class VoiceTouchListener implements View.OnTouchListener {
    public VoiceTouchListener(MessageListScreen chat) {
        this.chat = chat;
        downX = 0F;
        downY = 0F;
    }

    public boolean onTouch(View view, MotionEvent motion) {
        if (chat.playingMessageId != -1L) {
            chat.stopPlayback();
        }
        // Actions are compared as raw codes: 0 down, 1 up, 2 move, 3 cancel; move events change
        // nothing.
        if (motion.getAction() == 0) {
            if (!CqUtils.isSdCardMounted()) {
                Toast.makeText(chat.engine.getActivity(), chat.getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            } else {
                downX = motion.getRawX();
                downY = motion.getRawY();
                if (!chat.isRecording) {
                    chat.startRecording();
                    // A recorder that failed to start leaves the button as it was.
                    if (chat.isRecording) {
                        chat.showRecordingTip();
                        chat.recordButton.setBackgroundResource(DrawableResources.voice_rcd_btn_pressed_v2);
                    }
                }
            }
        } else if (motion.getAction() != 2) {
            if (motion.getAction() == 1) {
                Log.notice("peng", "press up");
                if (chat.isRecording) {
                    chat.stopRecording();
                    // A hold under 1000 ms, for example 600 ms, only shows the too-short notice,
                    // and the recording is still stopped.
                    if (System.currentTimeMillis() - chat.recordStartTime < 1000L) {
                        chat.showNotifiyDialog(StringRes.recording_time_too_short);
                    } else {
                        chat.showPreviewPanel();
                    }
                    // Up and cancel reset the start time and the button background only when a
                    // recording was active.
                    chat.recordStartTime = 0L;
                    chat.recordButton.setBackgroundResource(DrawableResources.voice_rcd_btn_nor_v2);
                }
            } else if (motion.getAction() == 3) {
                if (chat.isRecording) {
                    chat.stopRecording();
                    chat.recordStartTime = 0L;
                    chat.recordButton.setBackgroundResource(DrawableResources.voice_rcd_btn_nor_v2);
                }
            }
        }
        // Returning true consumes each event, so the view keeps getting the later move and up
        // events of the same gesture.
        return true;
    }

    final MessageListScreen chat;
    float downX;
    float downY;
}
