/*
 * Single shared instance whose two remove methods do nothing, so callers can ask for window
 * removal without checking first.
 */
package com.bridanix.library.permission.accessibility.access;

/**
 * The float windows that guide the user through the accessibility settings. This app shows none of
 * them, so removing them has nothing to do.
 */
public class AccessUtils {

    private static final AccessUtils instance = new AccessUtils();

    public static AccessUtils get() {
        return instance;
    }

    /**
     * The immediate flag is accepted and ignored, like in the method below.
     */
    public void removeAccessWindow(boolean immediate) {
    }

    public void removeAccessDisWindow(boolean immediate) {
    }
}
