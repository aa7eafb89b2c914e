/*
 * Posts form parameters to a URL on whatever thread runs it, reads the reply body as UTF-8 JSON,
 * parses it into an AdvertisementInfo with Gson, and passes the outcome to an
 * AdvertisementCallback tagged with the caller's requestId. The constructor only stores its
 * arguments, and all network work happens in run, so the object is meant to be handed to a Thread
 * or an executor. Exceptions thrown inside the request are reported to the callback as result 0
 * with null info.
 */
package com.obnolio.xiaoxuntong.cq.ad;

import com.obnolio.xiaoxuntong.cq.util.Log;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class AdvertisementRequest implements Runnable
{

    private String url = null;

    /**
     * Form fields to send. When this is null or empty, the POST goes out with no body.
     */
    private TreeMap<String, String> params = null;

    /**
     * Echoed back unchanged in each onResult call so that one callback can tell concurrent
     * requests apart.
     */
    private int requestId;

    private AdvertisementCallback callback;

    public AdvertisementRequest(String url, TreeMap<String, String> params, int requestId,
            AdvertisementCallback callback)
    {
        this.url = url;
        this.params = params;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        HttpPost postMethod = new HttpPost(url);
        List<NameValuePair> nameValuepairs = new ArrayList<NameValuePair>();
        if (params != null)
        {
            // TreeMap iterates its keys in sorted order, so the form fields go out alphabetically.
            // For example, {b=2, a=1} is sent as a=1&b=2.
            for (String key : params.keySet())
            {
                NameValuePair nv = new BasicNameValuePair(key, params.get(key));
                nameValuepairs.add(nv);
            }
        }
        try
        {
            if (nameValuepairs.size() > 0)
                postMethod.setEntity(new UrlEncodedFormEntity(nameValuepairs, "UTF-8"));
            HttpClient httpClient = new DefaultHttpClient();
            // Only the connect phase is bounded here, at 15000 ms. No read timeout is set on this
            // client.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            HttpResponse httpResponse = httpClient.execute(postMethod);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK)
            {
                InputStream is = httpResponse.getEntity().getContent();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies the body in 1024-byte chunks until read returns -1, so the whole reply
                // sits in memory before it is decoded as UTF-8.
                while ((len = is.read(buffer)) != -1)
                {
                    bos.write(buffer, 0, len);
                }
                String result = new String(bos.toByteArray(), "utf-8");
                Log.notice("qbx", "json=" + result);
                // Gson yields null for an empty body. The callback below still reports result 1 in
                // that case, so receivers must check info for null.
                AdvertisementInfo info = new Gson().fromJson(result, new AdvertisementInfoType()
                        .getType());
                if (info != null)
                {
                    Log.notice("qbx", "info.imageUrl=" + info.imageUrl);
                }
                else
                {
                    Log.notice("qbx", "json parse error.");
                }
                if (bos != null)
                {
                    bos.close();
                }
                if (is != null)
                {
                    is.close();
                }
                if (callback != null)
                {
                    callback.onResult(1, requestId, info);
                }
            }
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onResult(0, requestId, null);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onResult(0, requestId, null);
            }
        }
        catch (Exception e)
        {
            // Catches anything else thrown inside the try, such as a JsonSyntaxException from
            // Gson, so those failures also reach the callback as result 0.
            e.printStackTrace();
            if (callback != null)
            {
                callback.onResult(0, requestId, null);
            }
        }
    }

}
