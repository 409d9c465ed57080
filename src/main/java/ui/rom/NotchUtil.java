package ui.rom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection and lookup failures in the helpers give false or zero instead of throwing.
 */
public class NotchUtil {
    /**
     * Checks if the FtFeature is supported.
     *
     * @param context Application context.
     * @return True if the feature is supported.
     */
    private static boolean isFtFeatureSupported(Context context) {
        boolean hasTrigger = false;
        try {
            Class<?> ftFeatureClass = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupportMethod = ftFeatureClass.getMethod("isFeatureSupport", int.class);
            // The method is static, so the target passed to invoke is ignored. Any exception,
            // including a missing class, leaves false.
            hasTrigger = (boolean) isFeatureSupportMethod.invoke(ftFeatureClass, 0x00000020);
        } catch (Exception e) {
            // Reflection failed, ignore.
        }
        return hasTrigger;
    }

    /**
     * Converts density-independent pixels (dp) to pixels (px).
     *
     * @param context Application context.
     * @param dp      The dp value to convert.
     * @return The calculated pixel value.
     */
    private static int dpToPx(Context context, int dp) {
        // The cast truncates. For example, 10dp at density 1.75 is 17.5, which becomes 17 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Gets the DisplayCutout object for the device (API 28+).
     *
     * @param activity The current activity.
     * @return The DisplayCutout object, or null if not supported or not found.
     */
    private static DisplayCutout getDisplayCutout(Activity activity) {
        // Cutout insets exist only from API 28. This check also rejects a null activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        // This is null while the decor view is not attached, so calling before layout yields no
        // cutout.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        if (insets == null) {
            return null;
        }
        return insets.getDisplayCutout();
    }

    /**
     * Gets the notch dimensions for Huawei devices.
     *
     * @param context Application context.
     * @return An int array containing [width, height] of the notch.
     */
    private static int[] getHuaweiNotchSize(Context context) {
        // Stays {0, 0} when the reflective lookup throws.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            // Reflection failed, ignore.
        }
        return ret;
    }

    /**
     * Gets the height of the notch on the current device.
     * Tries to use modern API first, falling back to vendor-specific methods.
     *
     * @param activity Current activity.
     * @return The height of the notch in pixels.
     */
    public static int getNotchHeight(Activity activity) {
        // Read up front because it is the lower bound for the fixed-height fallbacks below.
        int defaultStatusBarHeight = ImmersionBar.getStatusBarHeight(activity);
        DisplayCutout displayCutout = getDisplayCutout(activity);

        // Stays 0 when no source applies. In the fallback, the checks are not exclusive: each
        // match overwrites the value, so the last matching check wins.
        int notchHeight = 0;
        // Priority 1: Use modern Android DisplayCutout API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && displayCutout != null) {
            // In portrait the cutout is at the top. In landscape it is on one side, so whichever
            // side inset is nonzero is used, preferring left.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                notchHeight = displayCutout.getSafeInsetTop();
            } else {
                if (displayCutout.getSafeInsetLeft() == 0) {
                    notchHeight = displayCutout.getSafeInsetRight();
                } else {
                    notchHeight = displayCutout.getSafeInsetLeft();
                }
            }
        } else {
            // Priority 2: Fallback to vendor-specific checks
            if (hasXiaomiNotch(activity)) {
                notchHeight = getNotchResHeight(activity);
            }
            if (hasHuaweiNotch(activity)) {
                notchHeight = getHuaweiNotchSize(activity)[1];
            }
            if (isFtFeatureSupported(activity)) {
                // Fixed 32dp height, at least the status bar height
                notchHeight = dpToPx(activity, 32);
                // Raised to at least the ImmersionBar.getStatusBarHeight value. For example, 84 px against 96 px
                // gives 96.
                if (notchHeight < defaultStatusBarHeight) {
                    notchHeight = defaultStatusBarHeight;
                }
            }
            if (hasOppoNotch(activity)) {
                // This is a raw pixel value, not dp, so it does not scale with density. It gets
                // the same lower bound.
                notchHeight = 80;
                if (notchHeight < defaultStatusBarHeight) {
                    notchHeight = defaultStatusBarHeight;
                }
            }
        }
        return notchHeight;
    }

    /**
     * Checks if the device has a display cutout (API 28+).
     *
     * @param activity Current activity.
     * @return True if a display cutout exists.
     */
    private static boolean hasDisplayCutout(Activity activity) {
        // Used only as the last check in hasNotch.
        return getDisplayCutout(activity) != null;
    }

    /**
     * Gets the notch height from system resources.
     *
     * @param context Application context.
     * @return The height of the notch resource, or 0 if not found.
     */
    private static int getNotchResHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, hence the > 0 test.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * Checks if the device has a Huawei notch.
     *
     * @param context Application context.
     * @return True if a Huawei notch exists.
     */
    private static boolean hasHuaweiNotch(Context context) {
        boolean hasTrigger = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            hasTrigger = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            // Reflection failed, ignore.
        }
        return hasTrigger;
    }

    /**
     * Checks if the device has an Oppo notch.
     *
     * @param context Application context.
     * @return True if an Oppo notch exists.
     */
    private static boolean hasOppoNotch(Context context) {
        try {
            // Any exception from the feature query counts as no notch.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks if the device has a Xiaomi notch by reading system properties.
     *
     * @param context Application context.
     * @return True if a Xiaomi notch exists.
     */
    private static boolean hasXiaomiNotch(Context context) {
        int result = 0;
        // Exact, case-sensitive manufacturer match. Other devices skip the reflection and report
        // false.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            try {
                Class cls = context.getClassLoader().loadClass("android.os.SystemProperties");
                Method method = cls.getMethod("getInt", String.class, int.class);
                // The property defaults to 0 when absent. Only a value of 1 counts as true below.
                result = (int) method.invoke(cls, "ro.miui.notch", 0);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                // Reflection failed, ignore.
            }
        }
        return result == 1;
    }

    /**
     * The main method to check if the current device has a notch.
     *
     * @param activity The current activity.
     * @return True if the device has a notch.
     */
    public static boolean hasNotch(Activity activity) {
        // A null activity is rejected here before any helper uses it.
        if (null == activity) {
            return false;
        }
        // Short-circuits, so later checks run only when the earlier ones all report false.
        return hasXiaomiNotch(activity)
                || hasHuaweiNotch(activity)
                || hasOppoNotch(activity)
                || isFtFeatureSupported(activity)
                || hasDisplayCutout(activity);
    }
}
