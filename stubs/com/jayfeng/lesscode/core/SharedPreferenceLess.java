/* Stand-in for the lesscode library's preference helper (not served). */
package com.jayfeng.lesscode.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.miribex.hygx.MyApp;

public class SharedPreferenceLess {

    private static SharedPreferences prefs() {
        return MyApp.getInstance().getSharedPreferences("lesscode", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
