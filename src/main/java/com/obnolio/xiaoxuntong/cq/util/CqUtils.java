/*
 * Static helpers used across the app for unit conversion, storage and network checks, date and
 * text formatting, pinyin, downloads and per-user file paths. The download entry points pass the
 * URL through selectTextPart before starting a FileDownloadThread. The four get*FileName helpers
 * share one shape: take the last path segment, prefix a UserDirectoryManager directory and suffix
 * "_".
 */
package com.obnolio.xiaoxuntong.cq.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.service.DownloadListener;
import com.obnolio.xiaoxuntong.cq.service.FileDownloadThread;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

public class CqUtils {

    /**
     * Used by formatRelativeDate; month and day are not zero-padded.
     */
    private static DateFormat yearDateFormat = new SimpleDateFormat("yy年 M月 d");
    private static DateFormat monthDayDateFormat = new SimpleDateFormat("M月 d");

    /**
     * Each thread gets its own SimpleDateFormat from these holders on its first get().
     */
    private final static ThreadLocal<SimpleDateFormat> dateTimeFormats = new DateTimeFormatHolder();
    private final static ThreadLocal<SimpleDateFormat> dateFormats = new DateFormatHolder();

    private static String msgSourceNotExist = "原文件路径不存在";
    private static String msgSourceNotFile = "原文件不是文件";
    private static String msgSourceNotReadable = "原文件不能读";
    private static String msgBackupNotWritable = "备份文件不能写入";

    private static String statusOk = "OK";

    private static String msgCreateSourceError = "创建原文件出错:";
    private static String msgCreateBackupError = "创建备份文件出错:";

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: density 1.5 and 15 dp
        // give 22.5 + 0.5 = 23 px.
        return (int) (scale * dp + 0.5);
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableExternalStorageSize() {
        File location = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(location.getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        // Both factors are long here, so large volumes don't overflow int: 4096-byte blocks times
        // 1,000,000 free blocks gives 4,096,000,000.
        return availableBlocks * blockSize;
    }

    /**
     * Returns 0 for null, for strings under 11 characters and for anything Long.parseLong rejects,
     * such as "1234567890a"; "12345678901" becomes 12345678901.
     */
    public static long parsePhoneNumber(String phoneNum) {
        long number = 0;
        try {
            if (phoneNum.length() >= 11) {
                number = Long.parseLong(phoneNum);
            }
        } catch (Exception e) {
            Log.info("peng", "error phone num");
        }
        return number;
    }

    /**
     * Maps 1 to year (年), 2 to month (月), 3 to week (周) and 5 to day (日); 4 and every other value
     * give "".
     */
    public static String getDateUnit(byte type) {
        String unit = "";
        switch (type) {
        case 1:
            unit = "年";
            break;
        case 2:
            unit = "月";
            break;
        case 3:
            unit = "周";
            break;
        case 5:
            unit = "日";
            break;
        default:
            break;
        }
        return unit;
    }

    /**
     * Zero-pads values below 10, so (3, 7) gives "03-07" and (11, 30) gives "11-30".
     */
    public static String formatMonthDay(int month, int day) {
        String monthStr = month + "";
        if (month < 10) {
            monthStr = "0" + month;
        }
        String dayStr = day + "";
        if (day < 10) {
            dayStr = "0" + day;
        }
        return monthStr + "-" + dayStr;

    }

    /**
     * Same padding, with the year prepended unpadded.
     */
    public static String formatDate(int year, int month, int day) {
        String monthStr = month + "";
        if (month < 10) {
            monthStr = "0" + month;
        }
        String dayStr = day + "";
        if (day < 10) {
            dayStr = "0" + day;
        }
        return year + "-" + monthStr + "-" + dayStr;
    }

    public static String formatRelativeDate(Date postTime) {
        String formatContent = "";
        if (postTime == null)
            return formatContent;

        Calendar.getInstance();
        Date today = new Date(System.currentTimeMillis());
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);

        // Only the year fields are compared: a time in any earlier year shows its two-digit year,
        // one in the current or a later year shows month and day only.
        int diffYear = today.getYear() - postTime.getYear();
        if (diffYear > 0) {
            formatContent = yearDateFormat.format(postTime);
        } else {
            formatContent = monthDayDateFormat.format(postTime);
        }
        return formatContent;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateWithPattern(Date date, String datePattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
        return formatter.format(date);
    }

    /**
     * Picks index 1 of the "#" split when isSmall, else index 0: "a#b" gives "b" or "a". Null,
     * empty or '#'-free text comes back unchanged, as does "a#" because split drops the trailing
     * empty piece.
     */
    public static String selectTextPart(boolean isSmall, String originText) {
        String returnText = originText;
        if (returnText != null && !("".equals(returnText)) && returnText.indexOf("#") >= 0) {
            String[] text = returnText.split("#");
            if (text != null && text.length > 1) {
                if (isSmall) returnText = text[1];
                else returnText = text[0];
            }
        }
        return returnText;
    }

    @SuppressLint("SimpleDateFormat")
    public static Date parseDate(String dateStr, String datePattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        Date date = null;
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static void startDownload(String url, String fileName, DownloadListener listener, Context context,
            boolean isFinalFileName) {
        // A null or empty URL returns without creating a thread.
        if (url == null || url.equalsIgnoreCase("")) {
            return;
        }
        // Keeps the second '#'-separated piece when there is one, otherwise the whole URL.
        String simpleUrl = selectTextPart(true, url);
        FileDownloadThread fileDownloadThread = new FileDownloadThread(fileName, simpleUrl, context, listener,
                isFinalFileName);
        fileDownloadThread.start();
    }

    public static void startDownload(String url, String fileName, boolean isFinalFileName) {
        if (url == null || url.equalsIgnoreCase("")) {
            return;
        }
        String simpleUrl = selectTextPart(true, url);
        FileDownloadThread fileDownloadThread = new FileDownloadThread(fileName, simpleUrl, isFinalFileName);
        fileDownloadThread.start();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means false; otherwise that network's isAvailable() decides.
        if (connectivity.getActiveNetworkInfo() != null) {
            return connectivity.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    public static String getAppDirectory() {
        // The path ends with a separator, so a file name can be appended directly.
        return Environment.getExternalStorageDirectory() + File.separator + "Aspire" + File.separator
                + "Xiaoxuntong" + File.separator + "Chongqing" + File.separator;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Converts with no separator and no tone marks, e.g. "北京" becomes "beijing"; any exception
     * yields "*".
     */
    public static String toPinyin(String name) {
        try {
            return PinyinHelper.convertToPinyinString(name, "", PinyinFormat.WITHOUT_TONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "*";
    }

    public static void startDefaultDownload(String url, String fileName) {
        startDownload(url, fileName, true);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    // 目录确保相关
    public static boolean ensureDirectory(String path) {
        // True when the path already exists, even as a regular file, or mkdirs creates it; false
        // when creation fails or external storage isn't mounted, whatever the path.
        boolean result = true;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(path);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    result = false;
                }
            }
        } else {
            Log.debug("LXC", "no sd card");
            result = false;
        }
        return result;
    }

    /**
     * "a" gives "a_", while "a_" stays as it is.
     */
    public static String appendUnderscore(String name) {
        if (!name.endsWith("_")) {
            return name.concat("_");
        }
        return name;
    }

    public static String getCacheFileName(String sourcePath) {
        String fileName = "";
        // Empty input returns "" before any directory lookup. For "/x/y.amr" the result is the
        // audio directory + "y.amr_"; a path with no separator is used whole, since lastIndexOf
        // gives -1.
        if (sourcePath.equals("")) { return fileName; }
        fileName = sourcePath.substring(sourcePath.lastIndexOf(File.separator) + 1);
        return UserDirectoryManager.getInstance().getAudioDir() + fileName + "_";
    }

    public static String getBackupFileName(String sourcePath) {
        String fileName = "";
        if (sourcePath.equals("")) { return fileName; }
        fileName = sourcePath.substring(sourcePath.lastIndexOf(File.separator) + 1);
        return UserDirectoryManager.getInstance().getPicDir() + fileName + "_";
    }

    public static String getTempFileName(String sourcePath) {
        String fileName = "";
        if (sourcePath.equals("")) { return fileName; }
        fileName = sourcePath.substring(sourcePath.lastIndexOf(File.separator) + 1);
        return UserDirectoryManager.getInstance().getUserAvatarDir() + fileName + "_";
    }

    /**
     * Same shape under the forum upload directory, with an extra separator after it.
     */
    public static String getFolderFileName(String sourcePath) {
        String fileName = "";
        if (sourcePath.equals("")) { return fileName; }
        fileName = sourcePath.substring(sourcePath.lastIndexOf(File.separator) + 1);
        return UserDirectoryManager.getInstance().getForumUploadDir() + File.separator + fileName + "_";
    }

	public static String getFileNameFromPath(String path) {
        // Splits on a literal "/": "a/b/c.jpg" gives "c.jpg", a trailing slash gives "", and null
        // or empty input is returned as is.
        if (path != null && !"".equals(path)) {
            path = path.substring(path.lastIndexOf("/") + 1);
        }
        return path;
    }

}
