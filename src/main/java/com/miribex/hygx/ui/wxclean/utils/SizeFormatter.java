/*
 * Turns byte counts into readable 1024-based numbers and unit names. A size of zero or less is
 * reported as 0 KB instead of bytes.
 */
package com.miribex.hygx.ui.wxclean.utils;

import android.graphics.Canvas;

import java.text.DecimalFormat;

public class SizeFormatter {

    static final String[] UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};

    private static final Canvas canvas = new Canvas();


    public static String formatSize(long size) {
        return formatSizeWithUnit(size, true);
    }

    public static String formatSizeWithUnit(long size, boolean isShowUnit) {
        if (size <= 0) {
            return isShowUnit ? "0KB" : "0";
        }
        // The group is floor(log base 1024 of size). For 1536 bytes the group is 1, so the result
        // is 1536/1024 = "1.5 KB". UNITS covers groups 0 through 4.
        int digitGroup = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroup)) + (isShowUnit ? " " + UNITS[digitGroup] : "");
    }

    public static String getUnit(long size) {
        if (size <= 0) {
            return "KB";
        }
        int digitGroup = (int) (Math.log10(size) / Math.log10(1024));
        return UNITS[digitGroup];
    }


    /**
     * 回调结果
     */
    public interface SizeCallback {
        void onResult(long dataSize);
    }

}
