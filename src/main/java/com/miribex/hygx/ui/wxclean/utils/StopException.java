/*
 * An IOException subclass that carries only a message.
 */
package com.miribex.hygx.ui.wxclean.utils;

import java.io.IOException;

public class StopException extends IOException {
    public StopException(String msg) {
        super(msg);
    }
}
