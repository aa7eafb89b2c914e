/*
 * Downloads one URL to a local file on a background thread and reports the saved path to a
 * handler. run issues an HTTP GET and acts only on status 200. It then creates the file, passes
 * the output stream through BitmapUtils.writeMagic and copies the body in 8 KB chunks. Finally it
 * sends a message whose what is the caller's code and whose bundle holds the path under "addr".
 * Any other status or an exception sends nothing, so the caller gets no failure message.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

public class FileDownloadThread extends Thread{
	final FavoriteDetailScreen screen;
	private String url;
	private Handler handler;
	private int messageWhat;
	private String filePath;
	public FileDownloadThread(FavoriteDetailScreen screen, String filePath, String url,int messageWhat,Handler handler) {
		super();
		this.screen = screen;
		this.url = url;
		this.filePath=filePath;
		this.handler=handler;
		this.messageWhat=messageWhat;
	}

	@Override
	public void run() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			HttpGet get = new HttpGet(this.url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				is = response.getEntity().getContent();			
				Log.notice("LU", "is.len=" + is.available());
				final File file = new File(filePath);
				// If the file already exists, createNewFile leaves it in place, and the stream
				// opened next truncates it.
				file.createNewFile();	
				fos = new FileOutputStream(file);	
				fos=(FileOutputStream) BitmapUtils.writeMagic(fos);
				
				byte[] bts = new byte[8*1024];
				
				int length = -1;
				// read returns -1 at end of stream, which ends the loop; a zero-length read writes
				// nothing and the loop continues.
				while ((length = is.read(bts))>= 0) {
					fos.write(bts, 0, length);
				}
				fos.flush();
				fos.close();
				is.close();				
				// tell the handler where the file was saved
				Message msg=new Message();
				msg.what=messageWhat;
				Bundle b=new Bundle();
				b.putString("addr", filePath);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (Exception ignored) {

			}
		}
	}

}
