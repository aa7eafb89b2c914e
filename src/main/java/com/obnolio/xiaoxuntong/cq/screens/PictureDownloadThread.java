/*
 * Fetches a picture URL on a background thread into the given backup path, writing through
 * BitmapUtils.writeMagic. On success it sends the supplied handler a message with what 0 and the
 * path under "addr". A non-200 status or any exception sends nothing, so the handler hears only
 * about files whose copy completed. The finally block closes whichever streams are still open.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PictureDownloadThread extends Thread {
    public PictureDownloadThread(MessageListScreen chat, String backupName, String url, Handler handler) {
        this.chat = chat;
        this.url = url;
        path = backupName;
        this.handler = handler;
    }

    public void run() {
        InputStream is;
        FileOutputStream fos;
        is = null;
        fos = null;
        try {
            HttpClient httpclient;
            HttpGet request;
            HttpResponse response;
            httpclient = new DefaultHttpClient();
            request = new HttpGet(url);
            response = httpclient.execute(request);
            if(response.getStatusLine().getStatusCode() == 200)
            {
                is = response.getEntity().getContent();
                Log.notice("LU", "is.len=" + is.available());
                File file = new File(path);
                file.createNewFile();
                fos = new FileOutputStream(file);
                // The stream returned by writeMagic replaces fos and receives all body bytes.
                fos = (FileOutputStream) BitmapUtils.writeMagic(fos);
                byte buf[] = new byte[8192];
                do
                {
                    int ch = is.read(buf);
                    if (ch < 0)
                        break;
                    fos.write(buf, 0, ch);
                } while (true);
                fos.flush();
                fos.close();
                is.close();

                // The path is sent only after both streams are closed, so the receiver gets a
                // fully written file.
                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("addr", path);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // This covers the exception path, where either stream may still be open.
                if (fos != null)
                    fos.close();
                if(is!=null)
                is.close();
            } catch (Exception exception2) { exception2.printStackTrace();}
        }
    }
    
    final MessageListScreen chat;
    private String path;
    private String url;
    private Handler handler;
}
