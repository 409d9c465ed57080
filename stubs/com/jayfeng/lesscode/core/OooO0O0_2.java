/* Stand-in for the lesscode library's app-version helper (obfuscated names, not served). */
package com.jayfeng.lesscode.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miribex.hygx.MyApp;

public class OooO0O0_2 {

    private static PackageInfo info() {
        try {
            return MyApp.getInstance().getPackageManager().getPackageInfo(MyApp.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The version code. */
    public static int OooO00o() {
        return info().versionCode;
    }

    /** The version name. */
    public static String OooO0O0() {
        return info().versionName;
    }
}
