/*
 * Measures elapsed time with Android's boot-relative clock, in nanoseconds from API 17 and in
 * milliseconds before that.
 */
package app.timer;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

public final class TimeUtil {

    private static final double nanoScale; // scale of the clock value to seconds

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            nanoScale = 1.0 / Math.pow(10.0, 9.0);
        else
            nanoScale = 1.0 / Math.pow(10.0, 3.0);
    }

    /**
     * startNanos must come from now(), because its unit depends on the device. For example, a
     * start 2,500,000,000 ns back gives 2.5, and so does one 2,500 ms back on older devices.
     */
    public static double elapsedSeconds(final long startNanos) {
        return (now() - startNanos) * nanoScale;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long now() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return SystemClock.elapsedRealtimeNanos();
        else
            return SystemClock.uptimeMillis();
    }
}
