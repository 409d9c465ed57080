/*
 * Holds one static Application reference for the analytics code; it stays null until something
 * assigns it.
 */
package com.bridanix.library.analytics;

import android.app.Application;

/**
 * The analytics module's hold on the application.
 */
public class YyInter {

    public static Application application;
}
