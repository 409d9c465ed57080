/*
 * Groups the callback interfaces of the clone-moments windows; a time picker reports its selection
 * type and date range through OnTimeSelectCallback.
 */
package com.bridanix.library.floatwindow.ui.clonemoments.widget;

import java.util.Date;

/**
 * Callbacks of the clone-moments float windows.
 */
public class CM {

    public interface OnTimeSelectCallback {
        /** The chosen range: start at the start of its day, end at the end of its day. */
        void onTimeSelect(int selectType, Date start, Date end);
    }
}
