/*
 * Decodes, resizes, rounds and saves Android bitmaps in JPEG, PNG and WebP, picking the format
 * only from the path's ending. A file can start with a fixed marker string. saveBitmap writes it
 * through writeMagic. decodeBitmap checks for it with hasMagicHeader and, if it is there, decodes
 * a copy made by createDecodedCopy with the marker stripped, then deletes that copy. WebP goes
 * through the native libwebp binding on raw pixel buffers, while JPEG and PNG use BitmapFactory
 * and Bitmap.compress. All methods are static and generally catch I/O exceptions and print them
 * rather than throwing.
 */
package com.obnolio.xiaoxuntong.cq.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.obnolio.fastmem.FastMem;
import com.google.webp.libwebp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p> webp处理工具类</p>
 */
public class BitmapUtils {
    static {
        // Loads the native webp library when the class is first used; the libwebp encode and
        // decode calls below depend on it, and a missing library makes class initialization fail.
        System.loadLibrary("webp");
    }

    /**
     * bitmap圆角化
     */
    public static Bitmap roundCorners(Bitmap bitmap) {
        // Uses a 10-pixel corner radius.
        return roundCorners(bitmap, 10);
    }

    /**
     * bitmap圆角化
     */
    public static Bitmap roundCorners(Bitmap bitmap, int roundPix) {
        Bitmap output = null;
        if (bitmap == null) {
            return null;
        }

        // The result is a new ARGB_8888 bitmap of the same size; the input bitmap is neither
        // changed nor recycled, so the caller must still release it.
        output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.BLACK;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so the corners outside the rounded rectangle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPix, roundPix, paint);
        // SRC_IN keeps the source pixels only where the destination (the black rounded rectangle)
        // is opaque, which clips the bitmap to the rounded shape; the black itself never shows.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static Bitmap decodeBitmap(String path, int width) {
        Bitmap bitmap = null;
        // A positive width bounds both dimensions by a width-by-width square; zero or a negative
        // value decodes with no bound.
        if (width > 0) {
            bitmap = decodeBitmap(path, new Point(width, width));
        } else {
            bitmap = decodeBitmap(path, null);
        }
        return bitmap;
    }

    /**
     * 根据文件路径，直接生成指定大小的bitmap
     */
    public static Bitmap decodeBitmap(String path, Point size) {
        if (path == null) {
            return null;
        }

        // The format comes only from the path's ending; an unknown ending returns null before the
        // file is opened.
        ImageFormat format = detectFormat(path);
        if (format == null) {
            return null;
        }

        Bitmap bitmap = null;
        boolean delAfterDecode = false;

        // For a marked file, a copy without the marker is written next to it, decoded instead, and
        // deleted at the end; the format is still the one detected from the original path.
        if (hasMagicHeader(path)) {
            path = createDecodedCopy(path);
            delAfterDecode = true;
        }

        switch (format) {
            case PNG:
            case JPEG:
                Options opts = new Options();
                opts.inJustDecodeBounds = true; //只解析宽高

                // With inJustDecodeBounds set, this fills opts.outWidth and outHeight without
                // allocating pixels; sizes of zero or less mean the file could not be read as an
                // image, and the result is null.
                bitmap = BitmapFactory.decodeFile(path, opts);

                if (opts.outHeight <= 0 || opts.outWidth <= 0) {
                    bitmap = null;
                    break;
                }

                opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Config.ARGB_8888;
                opts.inPurgeable = true;
                opts.inInputShareable = true;

                if (size != null && (opts.outWidth > size.x ||
                        opts.outHeight > size.y)) {
                    // The sample size is the larger integer ratio. Example: 4000x3000 with a
                    // 600x600 bound gives max(6, 5) = 6, which the decoder rounds down to the
                    // power of two 4, giving 1000x750; the fit step further down then brings that
                    // to 600x450.
                    opts.inSampleSize = Math
                            .max(opts.outWidth / size.x, opts.outHeight / size.y);
                }

                // The EXIF orientation maps to a clockwise angle; mirrored and undefined
                // orientations leave it at 0, and a failed EXIF read just skips rotation.
                int rotateAngle = 0;

                try {
                    ExifInterface exit = new ExifInterface(path);
                    int ori = exit.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotateAngle = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotateAngle = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotateAngle = 270;
                            break;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                File f = new File(path);

                FileInputStream is = null;

                try {
                    is = new FileInputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (is != null) {
                    bitmap = BitmapFactory.decodeStream(is, null, opts);

                    if (rotateAngle > 0) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(rotateAngle);
                        // After the real decode, opts.outWidth and outHeight hold the sampled
                        // size, so this rotates the whole decoded bitmap; the unrotated bitmap is
                        // recycled only when a new one came back.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, opts.outWidth, opts
                                .outHeight, matrix, true);

                        if (rotatedBitmap != null) {
                            bitmap.recycle();
                            bitmap = rotatedBitmap;
                        }
                    }

                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case WEBP:
                File file = new File(path);
                if (file.isFile() && file.canRead()) {
                    byte[] webpData = null;
                    FileInputStream fp = null;
                    try {
                        fp = new FileInputStream(file);
                        // The whole file is read into one array sized by available().
                        webpData = new byte[fp.available()];
                        fp.read(webpData);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fp.close();
                        } catch (IOException e) {

                        }
                    }

                    if (webpData != null) {
                        int[] w = new int[1];
                        int[] h = new int[1];
                        // Decodes to BGRA bytes and reports the dimensions through the one-element
                        // w and h arrays; the bytes become an int array for createBitmap, and an
                        // empty result returns null.
                        int[] intArray = FastMem.bytes2Ints(libwebp.WebPDecodeBGRA(webpData, webpData.length, w, h));

                        if (intArray.length == 0) {
                            return null;
                        }

                        bitmap = Bitmap.createBitmap(intArray, w[0], h[0], Config.ARGB_8888);
                    }
                }
                break;
            default:
                break;
        }

        if (bitmap != null) {
            boolean shouldScale = false;
            int newWidth = 0;
            int newHeight = 0;
            // Every format passes through this fit-inside step, which keeps the aspect ratio by
            // taking the smaller of the two ratios; for 1000x750 in 600x600 the scale is min(0.6,
            // 0.8) = 0.6, giving 600x450. A bitmap that already fits is left alone.
            if (size != null &&
                    (bitmap.getWidth() > size.x ||
                            bitmap.getHeight() > size.y)) {
                int scaleWidth = Math.min(bitmap.getWidth(), size.x);
                int scaleHeight = Math.min(bitmap.getHeight(), size.y);

                float scale = Math.min((float) scaleWidth / (float) bitmap.getWidth(),
                        (float) scaleHeight / (float) bitmap.getHeight());

                newWidth = (int) (scale * bitmap.getWidth());
                newHeight = (int) (scale * bitmap.getHeight());

                shouldScale = true;
            }

            if (shouldScale) {
                // OPTIONS_RECYCLE_INPUT frees the larger bitmap, so only the thumbnail stays
                // usable.
                Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                bitmap = newBitmap;
            }
        }

        // Deletes the copy without the marker; path was reassigned to that copy above.
        if (delAfterDecode) {
            File delFile = new File(path);
            delFile.delete();
        }

        return bitmap;
    }

    public static ImageFormat detectFormat(String path) {
        if (path == null) {
            return null;
        }
        // Only the end of the lower-cased path is matched, with no dot required, so 'photo.JPG'
        // and 'photo.jpg_' both count as JPEG; the trailing '_' is accepted because the
        // dirPath/fileName saveBitmap writes names ending in it. Any other ending gives null.
        String lowerPath = path.toLowerCase();
        ImageFormat format = null;

        if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") ||
                lowerPath.endsWith("jpeg_") || lowerPath.endsWith("jpg_")) {
            format = ImageFormat.JPEG;
        } else if (lowerPath.endsWith("png") || lowerPath.endsWith("png_")) {
            format = ImageFormat.PNG;
        } else if (lowerPath.endsWith("webp")) {
            format = ImageFormat.WEBP;
        } else if (lowerPath.endsWith("webp_")) {
            format = ImageFormat.WEBP;
        }

        return format;
    }

    /**
     * Writes the marker bytes and returns the same stream, which lets callers cast it back to its
     * own type; a write failure is printed and the stream is still returned.
     */
    public static OutputStream writeMagic(OutputStream os) {
        byte[] magics = null;
        String str = "OBNOLIO";
        magics = str.getBytes();
        try {
            os.write(magics);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return os;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        // Saves without the marker.
        return saveBitmap(bitmap, path, quality, false);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, boolean isEncrypt) {
        if (bitmap == null) {
            return false;
        }

        if (path == null) {
            return false;
        }

        if (quality < 0) {
            return false;
        }

        boolean success = false;

        // The format is chosen from the target path, not from the bitmap.
        ImageFormat format = detectFormat(path);
        if (format == null) {
            return false;
        }

        File toWriteFile = new File(path);
        FileOutputStream fop = null;
        boolean fileExist = false;
        try {
            // An existing file is reused; FileOutputStream then truncates it, so its old contents
            // are replaced.
            if (toWriteFile.exists()) {
                fileExist = true;
            } else {
                fileExist = toWriteFile.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (fileExist) {
            try {
                fop = new FileOutputStream(toWriteFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (fop != null) {
            if (isEncrypt) {
                // The marker must come before the image bytes, since hasMagicHeader checks only
                // the start of the file and createDecodedCopy drops exactly that many bytes.
                fop = (FileOutputStream) writeMagic(fop); //写入文件头
            }

            switch (format) {
                case JPEG:
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fop);
                    break;
                case PNG:
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, fop);
                    break;
                case WEBP:
                    int wid = bitmap.getWidth();
                    int hei = bitmap.getHeight();
                    // WebP encodes from a raw buffer: the pixels are copied out as ints, turned
                    // into bytes, and passed with a stride of wid << 2, four bytes per pixel (a
                    // 300-pixel row is 1200 bytes).
                    int[] buf = new int[wid * hei];
                    bitmap.getPixels(buf, 0, wid, 0, 0, wid, hei);
                    byte[] bytes = FastMem.ints2Bytes(buf);

                    if (bytes != null) {
                        byte[] webpData = null;

                        // A quality below 100 encodes lossy at that quality; 100 or more switches
                        // to lossless and ignores the quality value.
                        if (quality < 100) {
                            webpData = libwebp.WebPEncodeBGRA(bytes, wid, hei, wid << 2, quality);
                        } else {
                            webpData = libwebp.WebPEncodeLosslessBGRA(bytes, wid, hei, wid << 2);
                        }

                        if (webpData != null) {
                            try {
                                fop.write(webpData);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }

            if (fop != null) {
                try {
                    fop.flush();
                    fop.close();
                    fop = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // success only records that the output stream was opened; the result of compress or
            // encode does not change it.
            success = true;
        }

        return success;
    }

    /**
     * 保存图片(需要加密的图片，加密成功的裁剪用文件名,原文件名加“_”)
     */
    public static boolean saveBitmap(Bitmap bitmap, String dirPath, String fileName, int quality) {
        // Same as the path overload, but without the marker.
        return saveBitmap(bitmap, dirPath, fileName, quality, false);
    }

    public static boolean saveBitmap(Bitmap bitmap, String dirPath, String fileName, int quality, boolean isEncrypt) {
        if (bitmap == null) {
            return false;
        }

        if (dirPath == null) {
            return false;
        }

        if (quality < 0) {
            return false;
        }

        boolean success = false;

        // The format is detected from the plain file name, but the file written is fileName plus
        // '_': for dirPath '/x' and 'a.webp' the output is '/x/a.webp_', which detectFormat still
        // reads as WebP.
        ImageFormat format = detectFormat(dirPath + "/" + fileName);
        if (format == null) {
            return false;
        }

        File toWriteFile = new File(dirPath, fileName + "_");
        FileOutputStream fop = null;
        boolean fileExist = false;
        try {
            if (toWriteFile.exists()) {
                fileExist = true;
            } else {
                fileExist = toWriteFile.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (fileExist) {
            try {
                fop = new FileOutputStream(toWriteFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // From here the steps are the same as in the single-path saveBitmap.
        if (fop != null) {
            if (isEncrypt) {
                fop = (FileOutputStream) writeMagic(fop); //写入文件头
            }

            switch (format) {
                case JPEG:
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fop);
                    break;
                case PNG:
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, fop);
                    break;
                case WEBP:
                    int wid = bitmap.getWidth();
                    int hei = bitmap.getHeight();
                    int[] buf = new int[wid * hei];
                    bitmap.getPixels(buf, 0, wid, 0, 0, wid, hei);
                    byte[] bytes = FastMem.ints2Bytes(buf);

                    if (bytes != null) {
                        byte[] webpData = null;

                        if (quality < 100) {
                            webpData = libwebp.WebPEncodeBGRA(bytes, wid, hei, wid << 2, quality);
                        } else {
                            webpData = libwebp.WebPEncodeLosslessBGRA(bytes, wid, hei, wid << 2);
                        }

                        if (webpData != null) {
                            try {
                                fop.write(webpData);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }

            if (fop != null) {
                try {
                    fop.flush();
                    fop.close();
                    fop = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            success = true;
        }

        return success;
    }

    /**
     * Compares the first bytes of the file with the marker in a single read. A shorter or empty
     * file leaves zeros in br, which never match the marker's letters, so the result is false. If
     * opening or reading throws, hasHead is still true and the method returns true.
     */
    public static boolean hasMagicHeader(String path) {
        File file = new File(path);
        FileInputStream fis = null;
        byte[] br = null;
        byte[] magics = "OBNOLIO".getBytes();
        br = new byte[magics.length];

        boolean hasHead = true;
        try {
            fis = new FileInputStream(file);
            fis.read(br);

            for (int i = 0; i < br.length; i++) {
                if (magics[i] != br[i]) {
                    hasHead = false;
                    break;
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                    fis = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return hasHead;
    }

    public static String createDecodedCopy(String path) {
        // Builds the copy's name by putting 'decode' before the last dot suffix, so '/d/img.jpg_'
        // becomes '/d/imgdecode.jpg_' and keeps the same detected format. The path must contain a
        // dot, or substring throws, and replace changes every occurrence of the suffix text in the
        // path.
        String suffix = path.substring(path.lastIndexOf("."));
        String newName = path.replace(suffix, "decode" + suffix);
        File srcFile = new File(path);
        FileOutputStream fos = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(srcFile);
            File destFile = new File(newName);
            destFile.createNewFile();

            fos = new FileOutputStream(destFile);
            byte[] magics = "OBNOLIO".getBytes();
            // Reading into an array the size of the marker skips the header bytes without checking
            // them; hasMagicHeader has already checked them.
            fis.read(magics);

            int b = -1;
            byte[] temp = new byte[8192];

            // Copies the rest of the file in 8 KB chunks until read returns -1.
            while ((b = fis.read(temp)) >= 0) {
                fos.write(temp, 0, b);
            }

            if (fos != null) {
                fos.flush();
                fos.close();
                fos = null;
            }

            if (fis != null) {
                fis.close();
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The new name is returned even if copying failed, so the caller may then decode a missing
        // or partial file.
        return newName;
    }
}
