/*
 * Downloads a message attachment on its own thread and records how far it got. It looks up the
 * MessageItem by id, fetches the URL with an HTTP GET, and for types 2 and 4 streams the body to
 * the given path. Type 2 files are written through BitmapUtils.writeMagic and then get a
 * thumbnail. It stores the percent in message.flags and posts a RefreshRunnable to the screen's
 * uiHandler, and the finally block writes that same percent into message_table for the current
 * user. A flags value of 100 is what row clicks treat as a finished download.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.ContentValues;

import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {
    public DownloadThread(MessageListScreen chat, String backupName, String url, int type, long messageId) {
        this.chat = chat;
        this.url = url;
        path = backupName;
        this.type = type;
        this.messageId = messageId;
    }

    public void run() {
        // Percent of the body written, from 0 to 100; it stays 0 if the request throws before the
        // copy loop.
        int progress = 0;
        // Fetched before the try so that the finally block can read message.msgId.
        MessageItem message = chat.messageManager.getMessage(messageId);
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpclient.execute(request);
            // Content-Length is read before the status check. A response without it leaves the
            // total at 0, and progress stays 0 until the end of the stream.
            int total_length = response.getFirstHeader("Content-Length") == null ? 0 : Integer.parseInt(response.getFirstHeader("Content-Length").getValue());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream is = response.getEntity().getContent();
                Log.notice("LU", "is.len=" + is.available());
                // Any other type reads no body into a file and keeps progress at 0.
                if (type == 2 || type == 4) {
                    File file = new File(path);
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    if (type == 2) {
                        // The stream returned by writeMagic replaces fos, so the body bytes are
                        // written through it.
                        fos = (FileOutputStream) BitmapUtils.writeMagic(fos);
                    }
                    byte[] buf = new byte[8192];
                    int now_length = 0;
                    do {
                        int ch = is.read(buf);
                        if (ch >= 0) {
                            Log.notice("peng", "download" + progress);
                            fos.write(buf, 0, ch);
                            now_length += ch;
                            // Integer percent of bytes so far: 4096 of 8192 bytes gives 409600 /
                            // 8192 = 50. The int product overflows once more than about 21 million
                            // bytes have been read.
                            progress = total_length > 0 ? (now_length * 100) / total_length : 0;
                            continue;
                        }
                        // End of stream sets 100 even when Content-Length was missing or did not
                        // match the bytes read.
                        progress = 100;
                        break;
                    } while (true);
                    fos.flush();
                    fos.close();
                }
                is.close();
                if (type == 2) {
                    // The saved path in tag goes through appendUnderscore, and the result is
                    // decoded into a thumbnail sized by preview_image_dimen.
                    message.tag = CqUtils.appendUnderscore(message.tag);
                    Log.log("mPicPrivewAddr:" + message.tag);
                    message.thumbnail = BitmapUtils.decodeBitmap(message.tag, (int) chat.context.getResources().getDimension(DimenRes.preview_image_dimen));
                }
            }
            // Progress is stored and the list refreshed whatever the response status was
            message.flags = progress;
            // The refresh goes through the handler so that it runs on the UI thread instead of
            // this worker thread.
            chat.uiHandler.post(new RefreshRunnable(this));
        } catch (Exception e) {
            // A failure skips the flags update and the refresh, but the finally block still stores
            // the progress reached.
            e.printStackTrace();
        } finally {
            // The row is matched on message id and current user id, both passed as strings.
            ContentValues values = new ContentValues();
            values.put("message_download_progress", Integer.valueOf(progress));
            String params[] = {
                "" + message.msgId, (new StringBuilder()).append(UserDirectoryManager.getInstance().getSession().getUserId()).toString()
            };
            chat.database.update("message_table", values, "message_id=? and userId=? ", params);
        }
    }

    final MessageListScreen chat;
    private String path;
    private String url;
    private int type;
    private long messageId;
}
