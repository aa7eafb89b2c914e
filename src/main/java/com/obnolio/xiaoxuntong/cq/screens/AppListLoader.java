/*
 * Background task that fetches the app list with an HTTP GET, parses the JSON body into
 * AppListInfo with Gson, sorts it by pin and then signals the screen's handler to show it. Only a
 * 200 response is processed; any other status or any exception leaves the list unshown.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.util.Log;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class AppListLoader implements Runnable {
	final AppListScreen screen;

	AppListLoader(AppListScreen applistscreen) {
		screen = applistscreen;
	}

	@Override
	public void run() {
		try {
			HttpGet request = new HttpGet(screen.listUrl);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				byte buffer[] = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads the body in 1024-byte chunks until read returns -1, collecting it all
				// before decoding it as UTF-8.
				while (true) {
					int len = is.read(buffer);
					if (len == -1) {
						break;
					}
					baos.write(buffer, 0, len);
				}
				String date = new String(baos.toByteArray(), "UTF-8");
				Type type = new AppListTypeToken(this).getType();
				Gson gson = new Gson();
				// appListInfo is assigned before the message is sent, because the handler reads it
				// when building the adapter.
				screen.appListInfo = gson.fromJson(date, type);
				Log.notice("dcc", "listInfo="
						+ screen.appListInfo.data.size());
				// Sorted here, before message 1 is sent, so the adapter shows the entries in
				// descending pin order.
				Collections.sort(screen.appListInfo.data,
						screen.appComparator);
				baos.close();
				is.close();
				screen.handler.sendEmptyMessage(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
