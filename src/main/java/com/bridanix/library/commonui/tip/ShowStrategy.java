/*
 * Decides whether a tip dialog may appear and is told once it has.
 */
package com.bridanix.library.commonui.tip;

/**
 * When a tip dialog may show.
 */
public interface ShowStrategy {

    boolean isShowDialog();

    /** Told after the dialog was shown. */
    void showed();
}
