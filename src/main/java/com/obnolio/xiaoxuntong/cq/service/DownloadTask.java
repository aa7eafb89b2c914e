/*
 * Worker that performs the HTTP transfer for DownloadService, resuming from the temporary file's
 * current length with a range request. It reads the total size from the response headers, checks
 * free external storage, then appends 8 KB chunks to the temporary file while sending
 * whole-percent updates to the service handler. Completion, storage shortage and failures are all
 * reported as handler messages, so no UI work happens on this thread.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.os.Message;

import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadTask implements Runnable{
    final DownloadService service;

    DownloadTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {

        try {

            Log.log("apkUrl=:" + service.upgradeUrl);
            URL url = new URL(service.upgradeUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");

            Log.log("downloadedSize:" + service.downloadedSize);
            // Only a non-empty partial file sends a range header, which asks for the bytes from
            // that offset to the end.
            if (service.downloadedSize > 0) {
                conn.setRequestProperty("RANGE", "bytes=" + service.downloadedSize
                        + "-");
            }

            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.connect();

            // A Content-Range reply such as bytes 1000-4999/5000 means the server honoured the
            // resume, and the figure after the slash is the full size. Otherwise the server is
            // sending the whole file, so the offset and the reported progress are reset to zero.
            // If there is also no Content-Length, the total becomes Long.MAX_VALUE.
            if (conn.getHeaderFields().containsKey("Content-Range")) {
                String v = conn.getHeaderField("Content-Range");
                String[] split = v.split("/");
                service.totalSize = Long.parseLong(split[1].trim());
            } else {
                service.downloadedSize = 0;
                service.lastReportedProgress = 0;
                String v = conn.getHeaderField("Content-Length");
                service.totalSize = v == null ? Long.MAX_VALUE : Long.parseLong(v);
            }
            // If the partial file already covers the total, nothing is left to fetch, so
            // completion is signalled at once.
            if (service.downloadedSize >= service.totalSize) {
                service.handler.sendEmptyMessage(0);
                service.stopped = true;

            } else {

                // Compares this response's length, not the whole file's, with free external
                // storage. When it does not fit, message 4 is sent and nothing is written.
                if (conn.getContentLength() <= CqUtils
                        .getAvailableExternalStorageSize()) {

                    InputStream is = conn.getInputStream();
                    RandomAccessFile raf = new RandomAccessFile(DownloadService.tmpPath, "rwd");

                    // Writing resumes after the bytes already on disk, and len starts there too,
                    // so progress counts the whole file.
                    raf.seek(service.downloadedSize);// 指定从哪一个位文件起始点开始。

                    long len = service.downloadedSize;

                    Log.log("********* count = downloadedSize:"
                            + service.downloadedSize);
                    byte[] data = new byte[8 * 1024];// 8k
                    while (true) {

                        int k = is.read(data);
                        len += k;
                        // Progress is the percent of the total; for example, 2,000,000 of
                        // 4,000,000 bytes gives 50.
                        service.progress = (int) (((float) len / service.totalSize) * 100);

                        Message msg = service.handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = service.progress;
                        // A message goes out only when the percent rises by at least one, which
                        // keeps identical updates from flooding the handler.
                        if (service.progress >= service.lastReportedProgress + 1) {
                            service.handler.sendMessage(msg);
                            service.lastReportedProgress = service.progress;
                            if (service.progressWidget != null)
                                service.progressWidget.onProgress(service.progress);
                        }

                        if (k > 0) {
                            raf.write(data, 0, k);

                        } else {
                            service.handler.sendEmptyMessage(0);
                            service.stopped = true;
                            break;
                        }
                        if (service.stopped) {
                            break;
                        }
                    }

                    raf.close();
                    is.close();

                } else {
                    service.handler.sendEmptyMessage(4);
                }

            }

        } catch (MalformedURLException e) {
            service.handler.sendEmptyMessage(5);
            service.stopped = true;
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            service.handler.sendEmptyMessage(5);
            service.stopped = true;
        }

    }
}
