/*
 * Static helpers for the app's screens: a click throttle, package checks, toasts and keyboard
 * hiding, phone-number and nickname checks, password-field toggling, thumbnail compression, device
 * ids and the install channel. Only isFastClick keeps state: the time of the last click it let
 * through, one value for every caller in the process. The install, id and nickname helpers hand
 * their work to DeviceInfo and LoginActivity and add nothing of their own.
 */
package app.permissionui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.miribex.hygx.MyApp;
import com.miribex.hygx.ui.activity.LoginActivity;

import app.device.DeviceInfo;

import java.io.ByteArrayOutputStream;

public class AppUtil {

    private static final long FAST_CLICK_MS = 500;
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /**
     * Zero means no click has been let through yet. Every caller shares this one value, so a quick
     * tap on one button also counts against another.
     */
    private static long lastClickTime;

    /**
     * True when called again within FAST_CLICK_MS of the last call that was let through.
     */
    public static boolean isFastClick() {
        // elapsedRealtime counts from boot and does not jump when the wall clock is changed, so
        // the gap between two calls stays meaningful.
        long now = SystemClock.elapsedRealtime();
        // Example: a call let through at 1000 ms sets the mark. A call at 1300 returns true and
        // leaves the mark at 1000. A call at 1600 is let through and becomes the new mark.
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // An app counts as installed when DeviceInfo returns package info for the name; a null
        // answer means not found.
        return DeviceInfo.getInstance().getPackageInfo(context, packageName) != null;
    }

    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isWeixinInstalled(Context context) {
        return isWeChatInstalled(context);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If either the service or the view is missing, the keyboard is left as it is.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNumber(String number) {
        // matches() needs the whole string to fit: 13812345678 passes, while 12812345678, a
        // ten-digit number or one with a leading plus do not.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static boolean isPhoneNumber(String number) {
        return isMobileNumber(number);
    }

    public static void setPasswordVisible(EditText editText, boolean visible) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor after the last character, so typing continues at the end after the
        // toggle.
        editText.setSelection(editText.getText().length());
    }

    /**
     * JPEG bytes of the bitmap, at falling quality until they fit WeChat's 32 KB thumbnail limit.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // Compresses at least once, starting at quality 100; each pass clears the buffer and
        // lowers quality by 10. Example: if 100 gives 50 KB, 90 gives 40 KB and 80 gives 30 KB,
        // the loop stops with the quality-80 bytes. The last try is quality 10, and its bytes are
        // returned even if they are still over the limit.
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 0);
        return out.toByteArray();
    }

    /**
     * The name with only the characters a nickname may hold.
     */
    public static String sanitize(String name) {
        return LoginActivity.filterInvalidChars(name);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getInstance().getDeviceIdValue(context);
    }

    public static String getUniqueId() {
        // Uses the application instance instead of a caller's context, so it can be called without
        // one.
        return DeviceInfo.getInstance().getUniqueIdValue(MyApp.getInstance());
    }

    /**
     * The channel from the manifest's CHANNEL meta-data, else "official".
     */
    public static String getChannel(Context context) {
        try {
            // Without GET_META_DATA the returned metaData stays null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // falls back to the default channel
        }
        // Reached when the manifest has no CHANNEL string or the package lookup throws.
        return "official";
    }
}
