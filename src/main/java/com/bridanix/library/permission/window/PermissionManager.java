/*
 * Sends the user to this app's details page in the system settings.
 */
package com.bridanix.library.permission.window;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionManager {

    /**
     * Opens the system settings page of this app, where permissions are switched on by hand.
     */
    public static void goSettingDetail(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with the app's own package name selects which app's details page
        // opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
