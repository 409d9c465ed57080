/*
 * Holds a dp to pixel conversion that needs no Context.
 */
package util;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * Converts dp to pixels with the system display density, so no Context is needed.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
