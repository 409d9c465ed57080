/*
 * A ShowStrategy that always allows the tip and keeps no record of showings.
 */
package com.bridanix.library.commonui.tip;

/**
 * The tip shows every time it is asked for.
 */
public class EveryTimeShowStrategy implements ShowStrategy {

    @Override
    public boolean isShowDialog() {
        return true;
    }

    @Override
    public void showed() {
    }
}
