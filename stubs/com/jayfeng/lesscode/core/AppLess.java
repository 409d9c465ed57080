/* Stand-in for the lesscode library's app-version helper (not served). */
package com.jayfeng.lesscode.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miribex.hygx.MyApp;

public class AppLess {

    private static PackageInfo info() {
        try {
            return MyApp.getInstance().getPackageManager().getPackageInfo(MyApp.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The version code. */
    public static int versionCode() {
        return info().versionCode;
    }

    /** The version name. */
    public static String versionName() {
        return info().versionName;
    }
}
