/*
 * Handles a tap on a message row, using the position captured when the row was bound. A picture
 * message (type 2) with flags 100 is shown full screen from its local file, is fetched with
 * PictureDownloadThread when only a URL is known, or produces a toast. A voice message (type 4)
 * with flags 100 toggles playback. Either type with any other flags value restarts a
 * DownloadThread for its attachment.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.File;

class MessageRowClickListener implements android.view.View.OnClickListener {
    public MessageRowClickListener(MessageListScreen chat, int position) {
        this.chat = chat;
        this.position = position;
    }

    public void onClick(View v) {
        // Position 0 is ignored. The list position minus the header count indexes the current
        // topic's items, so with one header, position 3 reads items.get(2).
        if (position > 0) {
            int clickPosition = position - chat.messageListView.getHeaderViewsCount();
            MessageItem currentMessage = chat.messageManager.getCurrentTopic().items.get(clickPosition);
            // Playback of a different message is stopped first, compared by message id.
            if (chat.playingMessageId != currentMessage.msgId) {
                chat.stopPlayback();
            }
            if (currentMessage.msgType == 2) {
                // flags holds the download percent; any value below 100 restarts a DownloadThread
                // with tag as the save path and label as the URL.
                if (currentMessage.flags == 100) {
                    currentMessage.note = CqUtils.appendUnderscore(currentMessage.note);
                    Log.log((new StringBuilder("image click mPicAddr:")).append(currentMessage.note).toString());
                    chat.picPath = currentMessage.note;
                    // If the local file is missing but hint holds a URL, the picture is fetched
                    // into a backup file. The result arrives through messageHandler.
                    if (new File(currentMessage.note).exists()) {
                        // Decoded to fit the shorter screen side, for example 480 on a 480x800
                        // screen.
                        chat.previewBitmap = BitmapUtils.decodeBitmap(currentMessage.note, Math.min(chat.screenWidth, chat.screenHeight));
                        if (chat.previewBitmap != null) {
                            chat.photoView.setImageBitmap(chat.previewBitmap);
                            chat.photoView.setVisibility(View.VISIBLE);
                            // While the preview is visible, the top bar's left button is rebound
                            // to a NavigateClickListener.
                            chat.topBar.getLeftBtn().setOnClickListener(new NavigateClickListener(this));
                        }
                    } else if (!currentMessage.hint.equalsIgnoreCase("")) {
                        Log.log((new StringBuilder("image click mPicUrl:")).append(currentMessage.hint).toString());
                        // note now points at the backup file named from the URL, which is where
                        // the download thread writes.
                        currentMessage.note = CqUtils.getBackupFileName(currentMessage.hint);
                        // The wait indicator is shown before the thread starts; the thread reports
                        // success as message 0 carrying the path under "addr".
                        chat.showInProgress(StringRes.wait, true, true);
                        (new PictureDownloadThread(chat, currentMessage.note, currentMessage.hint, chat.messageHandler)).start();
                    } else {
                        Toast.makeText(chat.engine.getActivity(), chat.getString(StringRes.sdcard_cannot_find_media_file_tip), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    (new DownloadThread(chat, currentMessage.tag, currentMessage.label, currentMessage.msgType, currentMessage.msgId)).start();
                    Toast.makeText(chat.engine.getActivity(), "\u91CD\u65B0\u4E0B\u8F7D\uFF0C\u8BF7\u7A0D\u540E...", Toast.LENGTH_SHORT).show();
                }
            } else if (currentMessage.msgType == 4) {
                // Playback needs a finished download and a non-null path in text; otherwise a
                // DownloadThread restarts with text as the save path and summary as the URL.
                if (currentMessage.flags == 100 && currentMessage.text != null) {
                    Log.notice("LXC", "click");
                    // Tapping the message that is already playing only stops it; tapping another
                    // stops the current one and starts the new one.
                    if (chat.playingMessageId == currentMessage.msgId) {
                        chat.stopPlayback();
                    } else {
                        chat.stopPlayback();
                        chat.playAudio(currentMessage.msgId, currentMessage.text);
                    }
                } else {
                    (new DownloadThread(chat, currentMessage.text, currentMessage.summary, currentMessage.msgType, currentMessage.msgId)).start();
                    Toast.makeText(chat.engine.getActivity(), "\u91CD\u65B0\u4E0B\u8F7D\uFF0C\u8BF7\u7A0D\u540E...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    final MessageListScreen chat;
    int position;
}
