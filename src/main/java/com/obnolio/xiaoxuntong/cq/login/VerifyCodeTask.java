/*
 * Sends a form POST to a given URL on whatever thread calls run, blocking until the reply arrives
 * or a timeout passes, then parses the JSON body into LoginVerifyCodeInfo. Each outcome goes to
 * the callback with the requestId given at construction, so one callback can serve several tasks.
 */
package com.obnolio.xiaoxuntong.cq.login;

import com.obnolio.xiaoxuntong.cq.util.Log;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 提交验证码相关请求，并通过回调返回解析结果
 *
 */
public class VerifyCodeTask implements Runnable {

	private String url = null;
	/**
	 * A TreeMap, so the form fields are sent in ascending key order.
	 */
	private TreeMap<String, String> params = null;

	private VerifyCodeCallback callback; // 回调对象
	private int requestId ;

	public VerifyCodeTask(String url, TreeMap<String, String> params,
			int requestId,VerifyCodeCallback callback) {
		this.url = url;
		this.params = params;
		this.requestId = requestId;
		this.callback = callback;
		
	}

	/**
	 * Posts params as a UTF-8 form and passes the parsed reply to the callback: result 1 with info
	 * after a 200 response, or result 0 with null info after any other status or any exception.
	 */
	@Override
	public void run() {
		// 构造POST请求参数
		HttpPost request = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Iterator<String> akeys = params.keySet().iterator();
		while (akeys.hasNext()) {
			String key = akeys.next();
			String value = params.get(key);
			nameValuePairs.add(new BasicNameValuePair(key, value));
		}
		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();
			// Connect and read timeouts are 10000 ms each. When one expires, the exception is
			// caught below and the callback gets result 0.
			httpClient.getParams().setParameter("http.connection.timeout", 10000);
			httpClient.getParams().setParameter("http.socket.timeout", 10000);
			HttpResponse response = httpClient.execute(request);
			// Any other status, such as 404 or 500, skips the body and falls through to result 0.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent();
				// 建立一个Buffer字符串
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] strBuffer = new byte[1024];
				int length = 0;
				// 每次读取1K字节，直到读完
				while ((length = in.read(strBuffer)) != -1) {
					outStream.write(strBuffer, 0, length);
				}

				// The body is decoded as UTF-8 whatever charset the server names.
				String json = new String(outStream.toByteArray(), "utf-8");
				Log.notice("dcc", "json=" + json);
				// An empty body makes Gson return null, so info can be null even with result 1.
				// Malformed JSON throws and ends in the catch-all with result 0.
				LoginVerifyCodeInfo info = new Gson().fromJson(json, new LoginVerifyCodeInfoType(this).getType());
				if(info != null){
					Log.notice("dcc", "info.error_code=" + info.error_code + "info.error_msg=" + info.error_msg);
				}else{
					Log.notice("dcc", "json parse error.");
				}

				if (outStream != null) {
					outStream.close();
				}
				if (in != null) {
					in.close();
				}
				
				if(callback != null){
					callback.onResult(1, requestId, info);
				}
				// Returning here stops the result-0 call below from also firing.
				return;

			}
			if(callback != null){
				callback.onResult(0, requestId, null);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if(callback != null){
				callback.onResult(0, requestId, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(callback != null){
				callback.onResult(0, requestId, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(callback != null){
				callback.onResult(0, requestId, null);
			}
		}

	}
}
