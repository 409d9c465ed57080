/*
 * Builds static lists of candidate storage roots and of fixed subfolders under each root, and sets
 * cache paths under external storage and data paths under the app's private files directory. Every
 * field is null until initPaths runs. initPaths first gathers readable volume paths and falls back
 * to the external storage root when none are found. It then adds device-specific user directories
 * and only after that derives the subfolder lists. Each call replaces the three lists.
 */
package storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StoragePaths {

    public static String androidDirPath;
    public static String externalStoragePath;
    public static String wechatFilesPath;
    public static String videoCachePath;
    public static String picDataPath;
    public static String picDataThumbPath;
    public static String voiceDataPath;
    public static String voiceDataThumbPath;

    private static String emulatedStoragePrefix = "/storage/emulated/";
    private static String dataMediaPrefix = "/data/media/";

    public static ArrayList<String> storageRoots;
    public static ArrayList<String> tencentDirs;
    public static ArrayList<String> microMsgDirs;

    public static void initPaths(Context context) {
        // 采用 StorageManager.getVolumePaths 检测可用的存储器
        storageRoots = new ArrayList<>();
        tencentDirs = new ArrayList<>();
        microMsgDirs = new ArrayList<>();

        collectVolumePaths(context);

        // When external storage is unmounted, the four external-based paths keep their previous
        // values (null on a first call), and no fallback or device-specific roots are added.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            wechatFilesPath = externalStoragePath + "/Android/data/com.tencent.mm/files/";
            videoCachePath = externalStoragePath + "/Android/data/com.tencent.mm/VideoCache/tools";
            androidDirPath = externalStoragePath + "/Android";

            // The fallback applies only when no readable volume path was found, which includes the
            // case where the reflective lookup failed.
            if (storageRoots.size() == 0) {
                storageRoots.add(externalStoragePath);

                // 外部存储不在 /storage/emulated/0 时，若该目录下存在微信数据，也将其加入
                if (!externalStoragePath.contains("/storage/emulated/0")) {
                    File f = new File("/storage/emulated/0/tencent/MicroMsg");
                    if (f.exists() && f.isDirectory()) {
                        storageRoots.add("/storage/emulated/0");
                    }
                }
            }

            // 小米特殊处理
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("xiaomi")) {
                // The scan runs downward from 999 to 5 and stops at the first directory that
                // exists, so the highest number wins. Example: if 6 and 10 both exist, only
                // /storage/emulated/10 is added. The /data/media/ scan below works the same way
                // and independently.
                for (int i = 999; i >= 5; i--) {
                    File f = new File(emulatedStoragePrefix + i);
                    if (f.exists() && f.isDirectory()) {
                        storageRoots.add(emulatedStoragePrefix + i);
                        break;
                    }
                }
                for (int i = 999; i >= 5; i--) {
                    File f = new File(dataMediaPrefix + i);
                    if (f.exists() && f.isDirectory()) {
                        storageRoots.add(dataMediaPrefix + i);
                        break;
                    }
                }
            }
        }

        // Each root gives one entry here and one in microMsgDirs, in the same order, so the three
        // lists stay index-aligned.
        for (String s : storageRoots) {
            tencentDirs.add(s + File.separator + "tencent");
            Log.d("SPA", "default tencent dir : " + s + File.separator + "tencent");
        }

        for (String s : tencentDirs) {
            microMsgDirs.add(s + "/MicroMsg");
        }

        // Only the base directory is created; the pic and voice folders below are just named.
        File filesDir = context.getFilesDir();
        if(!filesDir.exists()) {
            filesDir.mkdirs();
        }

        File parent = filesDir;
        picDataPath = (new File(parent, "pic_data")).getPath();
        // Thumbnail paths are sibling folders made by appending _s, for example
        // .../files/pic_data_s.
        picDataThumbPath = picDataPath + "_s";
        voiceDataPath = (new File(parent, "voice_data")).getPath();
        voiceDataThumbPath = voiceDataPath + "_s";
    }

    /**
     * Calls getVolumePaths through reflection and keeps the paths that exist, are directories and
     * can be read. Any exception, including one caused by a null array, is printed, and the roots
     * gathered before it are kept.
     */
    private static void collectVolumePaths(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method paths = sm.getClass().getMethod("getVolumePaths");
            String[] vPaths = (String[]) paths.invoke(sm);
            for (String s : vPaths) {
                File f = new File(s);
                if (f.exists() && f.isDirectory() && f.canRead()) {
                    storageRoots.add(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
