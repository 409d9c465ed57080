/* Stand-in for the liveness SDK's result store: the folder where a detection leaves its files. */
package com.sinowell.sdk.detect;

import android.content.Context;

import java.io.File;

public class LivenessResultGrabber {

    public static String appCachePath;

    public static void initAppCachePath(Context context) {
        File dir = new File(context.getCacheDir(), "liveness");
        dir.mkdirs();
        appCachePath = dir.getAbsolutePath();
    }

    /** Deletes the files of the last detection. */
    public static void clearLivenessOnSD() {
        File[] files = appCachePath == null ? null : new File(appCachePath).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
