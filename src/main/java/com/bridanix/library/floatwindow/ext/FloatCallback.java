/*
 * Lets the float-window code ask a screen whether a function may run and for how long, and tells
 * the screen when the function ends.
 */
package com.bridanix.library.floatwindow.ext;

/**
 * What a screen answers for the float-window functions it runs.
 */
public interface FloatCallback {

    /** 0 when the function may run, 2 when it is blocked. */
    int canUse(int funcId);

    /** How long the function runs, in ms. */
    long periodTime(int funcId);

    void onFunctionStop(int funcId, boolean success, int count);
}
