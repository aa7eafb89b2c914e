/*
 * Builds a path for a new JPEG in a MyCameraApp folder under the public Pictures directory,
 * creating the folder if needed. It returns null if the folder cannot be created.
 */
package com.obnolio.xiaoxuntong.cq.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraFiles {
    public static File createImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // 如果指定的文件不存在，则创建目录
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.info("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // The name uses the current time to the second, so two calls in the same second get the
        // same path. Only the path is built; no file is created.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // 表示为 IMG，后面状态为用当前时间重命名
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }
}
