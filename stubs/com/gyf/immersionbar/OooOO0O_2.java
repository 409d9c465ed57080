/*
 * Stand-in for the immersion-bar library (its obfuscated entry, not served under this name): applies
 * the status-bar colour and the light-bar flag to the activity's window.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

public class OooOO0O_2 {

    private final Activity activity;
    private boolean fitsSystemWindows;
    private int statusBarColorRes;
    private int keyboardMode;
    private boolean lightStatusBar;

    OooOO0O_2(Activity activity) {
        this.activity = activity;
    }

    public static OooOO0O_2 Ooooooo(Activity activity) {
        return new OooOO0O_2(activity);
    }

    /** Whether the content keeps clear of the status bar. */
    public OooOO0O_2 OooooOO(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    /** The status-bar colour, as a colour resource. */
    public OooOO0O_2 Ooooo0o(int colorRes) {
        this.statusBarColorRes = colorRes;
        return this;
    }

    /** The soft-input mode of the window. */
    public OooOO0O_2 Oooo0o(int mode) {
        this.keyboardMode = mode;
        return this;
    }

    /** Dark status-bar icons on a light bar. */
    public OooOO0O_2 OooO(boolean light) {
        this.lightStatusBar = light;
        return this;
    }

    /** Applies the settings to the window. */
    public void OooOoo() {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        window.setSoftInputMode(keyboardMode);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setFitsSystemWindows(fitsSystemWindows);
        }
    }

    /** The status-bar height in pixels. */
    public static int OooOoO0(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
