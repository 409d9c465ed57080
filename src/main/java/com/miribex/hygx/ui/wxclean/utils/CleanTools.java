/*
 * Reports an installed app's total size by calling the package manager's size query through
 * reflection and receiving the answer in a binder observer. getPackageSize starts the query and
 * returns at once. SizeObserver later sums the three sizes and hands the total to the callback on
 * the activity's UI thread.
 */
package com.miribex.hygx.ui.wxclean.utils;

import android.app.Activity;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import java.lang.reflect.Method;

public class CleanTools {

    /**
     * Asks the package manager for an installed app's size (cache, data and code) and reports it
     * on the UI thread.
     */
    public static void getPackageSize(Activity activity, String packageName, SizeFormatter.SizeCallback callback) throws Exception {
        PackageManager pm = activity.getPackageManager();
        // Looked up by name on the runtime class, so a missing method or a failure inside the call
        // reaches the caller as an exception, which the throws clause passes on.
        Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        getPackageSizeInfo.invoke(pm, packageName, new SizeObserver(callback, activity));
    }

    /**
     * Holds the callback and activity until the stats arrive on a binder thread.
     */
    static class SizeObserver extends IPackageStatsObserver.Stub {

        final SizeFormatter.SizeCallback callback;
        final Activity context;

        SizeObserver(SizeFormatter.SizeCallback sizeCallback, Activity activity) {
            this.callback = sizeCallback;
            this.context = activity;
        }

        @Override
        public void onGetStatsCompleted(PackageStats packageStats, boolean succ) {
            // The result is posted to the activity's UI thread as cache + data + code size. The succ
            // flag is not checked, and a null callback drops the result.
            if (this.callback != null) {
                this.context.runOnUiThread(() -> callback.onResult(packageStats.cacheSize + packageStats.dataSize + packageStats.codeSize));
            }
        }
    }
}
