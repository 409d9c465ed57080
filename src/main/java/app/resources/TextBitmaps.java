package app.resources;

import app.permissionui.AppUtil;

public class TextBitmaps {

    /**
     * The app's one double-tap guard.
     */
    public static boolean isFastClick() {
        return AppUtil.isFastClick();
    }
}
