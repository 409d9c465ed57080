/*
 * Resolves a device identifier through three tiers: an in-memory field, a SharedPreferences entry,
 * then the system ANDROID_ID setting read by reflection. Only a non-empty value found at the last
 * tier is written back to preferences, so later instances and processes reuse it without
 * reflection.
 */
package app.device;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceIdProvider {
    /**
     * Per-instance cache; null or empty means the identifier is not yet resolved.
     */
    private String deviceId;


    private void saveAId(Context context, String aId) {
        // Skipping empty values keeps a failed lookup from being persisted, so the next call
        // retries the system read.
        if (TextUtils.isEmpty(aId)) {
            return;
        }

        context.getSharedPreferences("AId", Context.MODE_MULTI_PROCESS).edit().putString("aId", aId).apply();
    }

    private String loadAId(Context context) {
        return context.getSharedPreferences("AId", Context.MODE_MULTI_PROCESS).getString("aId", "");
    }

    private String getSystemUniqueId(Context context) {

        Log.e("DeviceLog", "DeviceUnique[getSystemUnique]: start");

        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Reads the user id from the content resolver so the settings lookup below targets
            // that user.
            Method getUserId = contentResolver.getClass().getMethod("getUserId");
            int userId = (int) getUserId.invoke(contentResolver);
            Class<?> settings = Class.forName("android.provider.Settings");
            Class<?>[] classes = settings.getClasses();
            Class<?> secureClass = null;
            for (Class<?> cla : classes) {
                if (cla.getName().contains("Secure")) {
                    secureClass = cla;
                    break;
                }
            }
            // If no nested class matched, secureClass is null and this line throws, which the
            // catch turns into the fallback path.
            Field sNameValueCacheField = secureClass.getDeclaredField("sNameValueCache");
            sNameValueCacheField.setAccessible(true);
            Object sNameValueCache = sNameValueCacheField.get(null);
            Method method = sNameValueCache.getClass().getDeclaredMethod("getStringForUser", ContentResolver.class, String.class, int.class);
            // A null result makes toString throw, which also routes to the fallback.
            String result = method.invoke(sNameValueCache, contentResolver, Settings.Secure.ANDROID_ID, userId).toString();

            Log.e("DeviceLog", "DeviceUnique[getSystemUnique]: result:" + result);
            return result;
        } catch (Exception e) {
            Log.e("DeviceLog", "DeviceUnique[getSystemUnique]: e:" + e);
            e.printStackTrace();
            Log.e("DeviceLog", "DeviceUnique[getSystemUnique]: end");
            // The fallback reads the same key through the public Settings.System lookup.
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public String getDeviceId(Context context) {

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = loadAId(context);

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = getSystemUniqueId(context);
        saveAId(context, deviceId);

        return deviceId;
    }
}
