/*
 * Carries one int code through the RxBus so that subscribers of MessageEvent can tell events
 * apart.
 */
package com.bridanix.library.floatwindow.event;

/**
 * An app-wide event posted on the RxBus; what says which.
 */
public class MessageEvent {

    public int what;

    public MessageEvent(int what) {
        this.what = what;
    }
}
