/*
 * Stores the application context once at init, for sign-in code that runs without a Context.
 */
package com.jy.login.auth;

import android.content.Context;

/**
 * The sign-in module's app-wide start: it keeps the application context.
 */
public class LoginSdk {

    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context so that no activity is held; getContext returns null
        // before init runs.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
