/* Stand-in for the lesscode library's preference helper (obfuscated names, not served). */
package com.jayfeng.lesscode.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.miribex.hygx.MyApp;

public class OooO0o_2 {

    private static SharedPreferences prefs() {
        return MyApp.getInstance().getSharedPreferences("lesscode", Context.MODE_PRIVATE);
    }

    public static boolean OooO00o(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void OooO0O0(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
