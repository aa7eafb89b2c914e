/*
 * Thread that fetches one URL with an HTTP GET and saves the body to a file, optionally passing
 * the output stream through BitmapUtils.writeMagic first. A listener, when given, is told the file
 * path after the stream ends; if a context was also given, a broadcast on the message service's
 * broadcast action follows. Any failure, including a status other than 200, ends the thread
 * without a callback.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.content.Context;
import android.content.Intent;

import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadThread extends Thread {

    private String url;
    private String filePath;
    private Context context;
    private DownloadListener listener = null;
    private boolean encrypted;

    /**
     * With no context and no listener, nothing is notified when the thread ends.
     */
    public FileDownloadThread(String filePath, String url, boolean encrypted) {
        this(filePath, url, null, encrypted);
    }

    public FileDownloadThread(String filePath, String url, Context context, DownloadListener listener, boolean encrypted) {
        this(filePath, url, context, encrypted);
        this.listener = listener;
    }

    /**
     * The context only matters when a listener is also set, because the broadcast is sent inside
     * the listener branch.
     */
    public FileDownloadThread(String filePath, String url, Context context, boolean encrypted) {
        this.url = url;
        this.filePath = filePath;
        this.context = context;
        this.encrypted = encrypted;
    }

    @Override
    public void run() {

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            org.apache.http.client.methods.HttpGet httpGet = new HttpGet(url);
            HttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
            HttpResponse response = client.execute(httpGet);

            // Any status other than 200 skips writing entirely, so the file is neither created nor
            // truncated.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                is = response.getEntity().getContent();
                File file = new File(filePath);

                Log.notice("XXT", "*** is.available()=" + is.available());
                Log.notice("XXT", "*** fileName=" + filePath);
                Log.notice("XXT", "*** file.exists()=" + file.exists() + ", file.length=" + file.length());

                // createNewFile does nothing for an existing file; opening the stream without
                // append then truncates it, so a repeat download replaces the old content.
                file.createNewFile();

                FileOutputStream tmpFos = new FileOutputStream(file);
                // keep the plain stream so it is closed if wrapping fails
                fos = tmpFos;
                // The cast requires writeMagic to return a FileOutputStream; anything else throws,
                // and the catch block ends the download.
                if (encrypted) {
                    fos = (FileOutputStream) BitmapUtils.writeMagic(tmpFos);
                }
                while (true) {
                    byte[] data = new byte[8 * 1024];// 8k
                    int k = is.read(data);
                    // A negative read marks the end of the body. The streams are flushed and
                    // closed before the listener runs, so the file is complete when
                    // onDownloadFinished sees it.
                    if (k < 0) {
                        fos.flush();
                        fos.close();
                        is.close();
                        if (listener != null) {
                            listener.onDownloadFinished(filePath);
                            if (context !=null) {
                                Intent tmpIntent = new Intent();
                                tmpIntent.setAction(MessageService.getBroadcastAction(context));
                                tmpIntent.putExtra("msg", 2);
                                context.sendBroadcast(tmpIntent);
                            }
                        }
                        break;
                    }
                    fos.write(data, 0, k);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
