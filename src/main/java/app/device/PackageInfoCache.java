package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A cache for package information to avoid repeated, expensive queries to the package manager.
 */
public class PackageInfoCache {
    /**
     * Per-package entries with their query times, keyed by package name, plus one
     * installed-package list with its own timestamp. Both expire after 3 minutes.
     */
    private final HashMap<String, PackageInfo> packageInfoMap = new HashMap<>();
    private final HashMap<String, Long> packageTimeMap = new HashMap<>();
    private final List<PackageInfo> installedPackages = new ArrayList<>();
    private long lastQueryTime;

    private PackageInfo queryPackageInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo res = null;
        try {
            // A package that does not exist returns null at once, without scanning the installed
            // list.
            res = pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
            if (res != null) {
                return res;
            }
        } catch (Exception e) {
            // Only NameNotFoundException ends the lookup. Other errors fall back to scanning the
            // installed list.
            if (e instanceof PackageManager.NameNotFoundException) {
                return null;
            }
            Log.e("DeviceLog", "OtherPackageInfo[getSystemPackageInfo]: " + e);
        }
        if (res == null) {
            // May trigger a full reload if the list cache has expired.
            List<PackageInfo> packageInfoList = getInstalledPackageList(context);
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    res = packageInfo;
                    return res;
                }
            }
        }

        return res;

    }

    /**
     * Retrieves the list of all installed packages. This method handles both
     * standard and user-specific package querying.
     */
    private List<PackageInfo> queryInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> res = null;
        int userId;
        try {
            Class<?> contextClass = context.getClass();
            // Tries the per-user query through reflection. Any failure falls back to
            // getInstalledPackages with flags 0.
            Method getUserIdMethod = contextClass.getMethod("getUserId");
            userId = (int) getUserIdMethod.invoke(context);

            Method getInstalledPackages = pm.getClass().getMethod("getInstalledPackagesAsUser", int.class, int.class);
            res = (List<PackageInfo>) getInstalledPackages.invoke(pm, 0, userId);
        } catch (Exception e) {
            res = pm.getInstalledPackages(0);
        }
        return res;
    }

    /**
     * Gets a cached PackageInfo object. If the cache is expired or doesn't exist,
     * it re-queries the package manager.
     *
     * @param context The application context.
     * @param packageName The name of the package to query.
     * @return The cached or newly queried PackageInfo object.
     */
    public PackageInfo getCachedPackageInfo(Context context, String packageName) {
        long currentTime = System.currentTimeMillis();
        PackageInfo res = packageInfoMap.get(packageName);
        if (res != null) {
            // A missing timestamp counts as 0, which makes the entry look expired.
            Long lastQueryTime = packageTimeMap.get(packageName);
            long timeElapsed = currentTime - (lastQueryTime == null ? 0 : lastQueryTime);
            // 1000 * 60 * 3 = 180000 ms. An entry stored at time t is served until t + 179999.
            long timeThreshold = 1000 * 60 * 3; // 3 minutes
            if (timeElapsed < timeThreshold) {
                return res;
            }
        }

        // A null result is neither cached nor used to evict the expired entry, so the next call
        // queries again.
        res = queryPackageInfo(context, packageName);
        if (res == null) {
            return null;
        }

        packageInfoMap.put(packageName, res);
        packageTimeMap.put(packageName, currentTime);
        return res;
    }

    /**
     * Gets the cached list of all installed packages. If the cache is expired,
     * it re-queries all installed packages.
     *
     * @param context The application context.
     * @return A list of all installed PackageInfo objects.
     */
    public List<PackageInfo> getInstalledPackageList(Context context) {
        long currentTime = System.currentTimeMillis();
        // lastQueryTime starts at 0, so the elapsed time on the first call is the full epoch
        // milliseconds and it always refreshes.
        long timeElapsed = currentTime - lastQueryTime;
        long timeThreshold = 1000 * 60 * 3; // 3 minutes

        if (timeElapsed < timeThreshold) {
            return installedPackages;
        }

        // The timestamp is set before querying, so a null result leaves an empty list served for 3
        // minutes.
        lastQueryTime = currentTime;
        // Cleared in place because callers may hold this same list.
        installedPackages.clear();
        List<PackageInfo> newPackageList = queryInstalledPackages(context);

        if (newPackageList != null) {
            installedPackages.addAll(newPackageList);
        }

        return installedPackages;
    }
}
