/*
 * Runs on the thread that created it and turns DownloadTask's numbered messages into UI effects:
 * the progress text and bar in the ongoing notification, a completion notification, and toasts for
 * storage or package errors. On finish it renames the temporary file to the package file and
 * launches installation. Because DownloadTask runs on a worker thread, all notification and toast
 * work is funnelled through here.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.File;

class DownloadHandler extends Handler{
    final DownloadService service;

    DownloadHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        switch (msg.what) {

            case 0:// download finished
                service.lastReportedProgress = 0;
                service.notificationManager.cancel(0);

                // The temporary file holds the bytes written so far. Renaming it to the package
                // path matters because installApk only looks for that path, and without the rename
                // it finds no file and does nothing.
                File tmpFile = new File(DownloadService.tmpPath);
                File apk = new File(DownloadService.apkPath);
                if (tmpFile.exists()) {
                    tmpFile.renameTo(apk);
                    tmpFile.delete();
                }

                // progressWidget is used here without a null check, so a progress callback must
                // have been set through DownloadBinder before the download completes.
                service.progressWidget.onProgress("finish");

                service.installApk();

                break;
            case 1:// update percent
                int progress = msg.arg1;
                // Below 100 the existing RemoteViews are updated in place. At 100 or more the
                // custom view is dropped and the notification becomes a completion notice; tapping
                // it opens the session's current activity class with the extra completed=yes.
                if (progress < 100) {

                    RemoteViews contentView = service.notification.contentView;
                    contentView.setTextViewText(ResourceIds.tv_progress,
                            progress + "%");
                    contentView.setProgressBar(ResourceIds.progressbar, 100,
                            progress, false);
                } else {
                    Log.log("下载完毕!!!!!!!!!!!");
                    // 这个地方显示下载完成,并设置跳转
                    service.notification.contentView = null;
                    Intent intent = new Intent(service.context,
                            service.userSession.getActivity().getClass());
                    intent.putExtra("completed", "yes");
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            service.context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    service.notification.setLatestEventInfo(service.context, "下载完成", "文件已下载完毕",
                            contentIntent);

                    service.completed = true;
                    service.stopSelf();
                }
                // Both branches reuse notification id 0, the id showNotification posted, so this
                // replaces that notification rather than adding one.
                service.notificationManager.notify(0, service.notification);
                break;
            case 2:// cancel
                service.notificationManager.cancel(0);
                break;

            case 4:// sdcard is full
                service.notificationManager.cancel(0);
                service.progressWidget.onProgress("finish");
                Toast.makeText(service.context, StringRes.update_sdcard_full,
                        Toast.LENGTH_SHORT).show();
                break;
            case 5:// get package error
                service.notificationManager.cancel(0);
                service.progressWidget.onProgress("finish");
                Toast.makeText(service.context, StringRes.update_get_pack_error,
                        Toast.LENGTH_SHORT).show();
                break;

        }

    }
}
