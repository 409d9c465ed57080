package com.miribex.hygx;

import android.app.Application;

public class MyApp extends Application {

    private static MyApp instance;

    /**
     * The application, for the static helpers that are called without a Context.
     */
    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initBaseExternal();
    }

    /**
     * (Re)initialises the base libraries for the current user.
     */
    public void initBaseExternal() {
    }
}
