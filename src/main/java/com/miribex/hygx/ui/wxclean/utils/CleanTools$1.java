package com.miribex.hygx.ui.wxclean.utils;

import android.app.Activity;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

class CleanTools$1 extends IPackageStatsObserver.Stub {

    final SizeFormatter.SizeCallback callback;
    final Activity context;

    CleanTools$1(SizeFormatter.SizeCallback sizeCallback, Activity activity) {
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
