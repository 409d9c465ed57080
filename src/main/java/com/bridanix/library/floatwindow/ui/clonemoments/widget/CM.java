package com.bridanix.library.floatwindow.ui.clonemoments.widget;

/**
 * Callbacks of the clone-moments float windows.
 */
public class CM {

    public interface OnTimeSelectCallback {
        /** The chosen range: start at the start of its day, end at the end of its day. */
        void onTimeSelect(int selectType, java.util.Date start, java.util.Date end);
    }
}
