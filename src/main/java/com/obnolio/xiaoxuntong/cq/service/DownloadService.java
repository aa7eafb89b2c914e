/*
 * Bound service that downloads an application package over HTTP with resume support, then opens
 * the system installer. onBind derives the package and temporary file paths from the intent's
 * version and the session's teacher flag. DownloadBinder.startDownload then shows an ongoing
 * notification and, on a separate thread, prepares the files and starts DownloadTask, which
 * reports back through DownloadHandler. The fields are package-private because the binder, the
 * task and the handler all read and write them directly.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.obnolio.xiaoxuntong.drawable.AppSession;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.ProgressCallback;

import java.io.File;
import java.io.IOException;

public class DownloadService extends Service {

    NotificationManager notificationManager;
    ProgressCallback progressWidget;
    private DownloadBinder binder;
    Notification notification;
    int progress;
    Thread downloadThread;
    String upgradeUrl = "";
    boolean completed = false;
    /**
     * totalSize stays -1 until DownloadTask reads the response headers. downloadedSize is the
     * length already on disk and becomes the resume offset.
     */
    long totalSize = -1, downloadedSize = 0;
    Context context = this;
    private static final String downloadDir = CqUtils.getAppDirectory();
    /**
     * These paths are static and set only in onBind, so prepareFiles, DownloadTask and
     * DownloadHandler all depend on onBind having run first, and the latest bind decides them for
     * every instance.
     */
    static String apkPath;
    static String tmpPath;
    boolean stopped;
    /**
     * The last whole percent sent to the handler, used to send at most one update per percent.
     */
    int lastReportedProgress = 0;
    Handler handler = new DownloadHandler(this);
    private Runnable downloadTask = new DownloadTask(this);

    AppSession userSession;

    final void startDownload() {
        stopped = false;
        prepareFiles();
        startDownloadThread();
    }

    final void showNotification() {
        notification = new Notification(
                DrawableResources.update_package_download, "开始下载",
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(),
                LayoutRes.download_notification_layout);
        contentView.setTextViewText(ResourceIds.name,
                context.getString(StringRes.app_download_update_package));

        notification.contentView = contentView;
        notificationManager.notify(0, notification);
    }

    private void startDownloadThread() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    final void installApk() {

        File file = new File(apkPath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
            progressWidget.onProgress("finish");

        }
    }

    /**
     * Creates the directory and an empty temporary file if they are missing, then takes the file's
     * length as the resume point. For example, a 3 MB partial file makes the next request start at
     * byte 3145728. IO errors are only printed, which leaves downloadedSize unchanged.
     */
    private void prepareFiles() {

        try {
            File cacheDir = new File(downloadDir);
            if (!cacheDir.exists())
                cacheDir.mkdirs();

            File tmpFile = new File(tmpPath);
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }
            downloadedSize = tmpFile.length();
            Log.log("********* downloadedSize:" + downloadedSize);
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        upgradeUrl = intent.getStringExtra("upgradeURL");
        String version = intent.getStringExtra("version");
        String temp = "";
        if (userSession.isTeacherVersion()) {
            temp = "jxt_teacher_v_";
        } else {
            temp = "jxt_parent_v_";
        }

        // Both paths are built by plain concatenation with no separator added. For example, a
        // version of 2.1 for a non-teacher session gives jxt_parent_v_2.1.apk and the matching
        // .tmp file.
        apkPath = downloadDir + temp + version + ".apk";
        tmpPath = downloadDir + temp + version + ".tmp";

        Log.log("是否执行了 onBind");

        return binder;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        binder = new DownloadBinder(this);
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        userSession = AppSession.getInstance();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.log("downloadservice ondestroy");
    }

    @Override
    public void onRebind(Intent intent) {

        super.onRebind(intent);
        Log.log("downloadservice onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Log.log("downloadservice onUnbind");
        return super.onUnbind(intent);
    }

}
