/*
 * Forwards to display.DensityUtil for screen width and to util.DensityUtil for dp conversion, so
 * both packages give the same results.
 */
package utils;

import android.content.Context;

public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return display.DensityUtil.getScreenWidth(context);
    }

    public static int dp2px(float dp) {
        return util.DensityUtil.dp2px(dp);
    }
}
