package ui.rom;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Every query rereads system properties by reflection. Nothing is cached, and every caller passes
 * "" as the fallback.
 */
public class RomUtils {

    /**
     * Checks if the device is running EMUI 3.x.
     *
     * @return boolean - Whether the device is running EMUI 3.0 or EMUI 3.1.
     */
    public static boolean isEmui3OrLater() {
        // True only for 3.0 and 3.1, as the two checks below define.
        return isEmui3_0() || isEmui3_1();
    }

    /**
     * Gets the EMUI Version.
     *
     * @return String - The EMUI Version or empty string if not applicable.
     */
    public static String getEmuiVersion() {
        String emuiVersion = "";
        if (isEmui()) {
            emuiVersion = getSystemProperty("ro.build.version.emui", "");
        }
        return emuiVersion;
    }

    /**
     * Gets the display ID.
     *
     * @return String - The Display ID or empty string if not set.
     */
    private static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * Gets the Flyme version.
     *
     * @return String - The Flyme version or empty string if not Flyme.
     */
    public static String getFlymeVersion() {
        String flymeVersion = "";
        if (isFlyme()) {
            // This is the same display id that isFlyme inspects, returned whole.
            flymeVersion = getSystemProperty("ro.build.display.id", "");
        }
        return flymeVersion;
    }

    /**
     * Gets the MIUI version name.
     *
     * @return String - The MIUI version name or empty string if not MIUI.
     */
    public static String getMiuiVersionName() {
        String miuiVersionName = "";
        if (isMiui()) {
            miuiVersionName = getSystemProperty("ro.miui.ui.version.name", "");
        }
        return miuiVersionName;
    }

    /**
     * Determines if the phone runs on an EMUI.
     *
     * @return boolean - Whether the device is running on EMUI.
     */
    public static boolean isEmui() {
        // Any non-empty value counts, whatever its content.
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""));
    }

    /**
     * Gets a system property using reflection.
     *
     * @param key          The system property key.
     * @param defaultValue The value to return if the property is not found.
     * @return The system property value or the default value.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // Static method, so the target argument is ignored. On any failure the stack trace is
            // printed and defaultValue is returned.
            value = (String) get.invoke(clz, key, defaultValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Determines if the phone runs on EMUI 3.0.
     *
     * @return boolean - Whether the device is running on EMUI 3.0.
     */
    public static boolean isEmui3_0() {
        if (getEmuiVersion().contains("EmotionUI_3.0")) return true;
        return false;
    }

    /**
     * Determines if the phone runs on EMUI 3.1.
     *
     * @return boolean - Whether the device is running on EMUI 3.1.
     */
    public static boolean isEmui3_1() {
        String emuiVersion = getEmuiVersion();
        if ("EmotionUI 3".equals(emuiVersion) || emuiVersion.contains("EmotionUI_3.1"))
            return true;
        return false;
    }

    /**
     * Determines if the current ROM is Flyme.
     *
     * @return True if it is a Flyme device.
     */
    public static boolean isFlyme() {
        // Case-insensitive. An empty display id gives false.
        return getDisplayId().toLowerCase().contains("flyme");
    }

    /**
     * Determines if the current ROM is Flyme 4.0 or later.
     *
     * @return True if it is Flyme 4 or newer.
     */
    public static boolean isFlyme4() {
        String firmware = getFlymeVersion();
        if (firmware.isEmpty()) {
            return false;
        }
        try {
            // Reads one digit at a fixed position: index 9 when the id contains "os", otherwise
            // index 6. For example, "Flyme OS 4.5" yields '4' and "Flyme 5.1" yields '5'. A
            // non-digit there gives false.
            if (firmware.toLowerCase().contains("os")) {
                return Integer.valueOf(firmware.substring(9, 10)) >= 4;
            } else {
                return Integer.valueOf(firmware.substring(6, 7)) >= 4;
            }

        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Determines if the current ROM is MIUI.
     *
     * @return True if it is a MIUI device.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", ""));
    }


    /**
     * Determines if the current ROM is MIUIV6 or later.
     *
     * @return True if it is MIUI V6 or newer.
     */
    public static boolean isMiuiV6() {
        String firmware = getMiuiVersionName();
        if (firmware.isEmpty()) {
            return false;
        }
        try {
            // Drops the first character, so "V10" parses to 10 and passes. A one-character name or
            // a remainder like "6.1" is not an integer and gives false.
            return Integer.valueOf(firmware.substring(1)) >= 6;

        } catch (NumberFormatException e) {
            return false;
        }
    }
}
