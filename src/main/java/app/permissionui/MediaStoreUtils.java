/*
 * Registers image and video files already on disk with the Android media store. insertImage and
 * insertVideo first check that the file exists and resolve the timestamp. They build the shared
 * columns through buildMediaValues, then add type-specific columns and a MIME type guessed from
 * the file suffix. Everything then goes to register, which inserts a row before Android 10 and
 * asks the media scanner to scan the path from then on. Files that do not exist are skipped
 * without any error.
 */
package app.permissionui;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * 把本地已保存的图片、视频文件登记到系统媒体库
 */
public class MediaStoreUtils {

    /**
     * Matches by suffix only, ignoring case; anything not ending in jpg, jpeg, png or gif is
     * labelled image/jpeg.
     */
    private static String getImageMimeType(String filePath) {
        String lowerCasePath = filePath.toLowerCase();
        if (lowerCasePath.endsWith("jpg") || lowerCasePath.endsWith("jpeg")) {
            return "image/jpeg";
        } else if (lowerCasePath.endsWith("png")) {
            return "image/png";
        } else if (lowerCasePath.endsWith("gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }

    /**
     * A timestamp of zero or below is replaced by the current time in milliseconds.
     */
    private static long resolveTime(long timeStamp) {
        if (timeStamp <= 0) {
            timeStamp = System.currentTimeMillis();
        }
        return timeStamp;
    }

    /**
     * Suffixes other than mp4, mpeg4 and 3gp fall back to video/mp4.
     */
    private static String getVideoMimeType(String filePath) {
        String lowerCasePath = filePath.toLowerCase();
        if (lowerCasePath.endsWith("mp4") || lowerCasePath.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (lowerCasePath.endsWith("3gp")) {
            return "video/3gp";
        }
        return "video/mp4";
    }

    /**
     * Sets the columns shared by images and videos. Title and display name are both the bare file
     * name. The modified and added dates carry the same instant, in seconds as MediaStore keeps them.
     */
    private static ContentValues buildMediaValues(String filePath, long time) {
        ContentValues values = new ContentValues();
        File file = new File(filePath);
        //保存时间
        time = resolveTime(time);
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // Integer division drops the milliseconds, so 12,345 ms is stored as 12.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000);//修改时间，单位秒
        values.put(MediaStore.MediaColumns.DATE_ADDED, time / 1000);//添加时间，单位秒
        // DATA and MIME_TYPE are the two values register reads back when it hands the file to the
        // scanner.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    public static void insertImage(Context context, String filePath, long time, int width, int height) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // 判断文件是否存在
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // Resolved here as well as inside buildMediaValues so that DATE_TAKEN, which stays in
        // milliseconds, carries the same instant as the second-based dates.
        time = resolveTime(time);

        ContentValues values = buildMediaValues(filePath, time);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);//拍照时间
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);

        // Width and height are written only above API 16 and only when positive. The short
        // overload passes 0 for both, so those columns are left out.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.MediaColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.MediaColumns.HEIGHT, height);
            }
        }
        values.put(MediaStore.MediaColumns.MIME_TYPE, getImageMimeType(filePath));

        // Registers through the application context, whereas insertVideo passes the caller's
        // context as given.
        register(context.getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void insertImage(Context context, String filePath, long time) {
        insertImage(context, filePath, time, 0, 0);
    }


    /**
     * @param time       毫秒时间戳，不大于0时取当前时间
     * @param duration   长度 单位毫秒ms
     */
    public static void insertVideo(Context context, String filePath, long time, int width, int height, long duration) {

        // 判断文件是否存在
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        time = resolveTime(time);

        ContentValues values = buildMediaValues(filePath, time);
        // DATE_TAKEN is kept in milliseconds here, as in insertImage.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        // A duration of zero or less leaves the DURATION column unset.
        if (duration > 0) {
            values.put(MediaStore.Video.Media.DURATION, duration);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.MediaColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.MediaColumns.HEIGHT, height);
            }
        }
        values.put(MediaStore.MediaColumns.MIME_TYPE, getVideoMimeType(filePath));
        register(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * From Android 10 the media store refuses a given _data path, so an existing file is handed to
     * the media scanner instead of being inserted.
     */
    private static void register(Context context, Uri uri, ContentValues values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The scanner gets one path and its MIME type; the null means no completion callback
            // is registered.
            MediaScannerConnection.scanFile(context, new String[]{values.getAsString(MediaStore.MediaColumns.DATA)},
                    new String[]{values.getAsString(MediaStore.MediaColumns.MIME_TYPE)}, null);
        } else {
            context.getContentResolver().insert(uri, values);
        }
    }

    /**
     * Passes 0 for width and height, so neither column is written.
     */
    public static void insertVideo(Context context, String filePath, long time, long duration) {
        insertVideo(context, filePath, time, 0, 0, duration);
    }
}
