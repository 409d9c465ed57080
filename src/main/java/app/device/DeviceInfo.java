package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * A singleton class that provides access to various device-related information,
 * such as package info, device ID, and unique ID.
 * It lazily initializes its data providers.
 */
public class DeviceInfo {
    /**
     * Each provider is created on first use and keeps its own cache. Because this class is a
     * singleton, those caches live for the process.
     */
    private PackageInfoCache mPackageCache;
    private DeviceIdProvider mDeviceIdProvider;
    private UniqueIdProvider mUniqueProvider;

    /**
     * The static instance of the DeviceInfo class, volatile for the
     * double-checked locking pattern.
     */
    private volatile static DeviceInfo sInstance;

    /**
     * Private constructor to prevent direct instantiation of this class.
     */
    private DeviceInfo() {
    }

    /**
     * Returns the singleton instance of the DeviceInfo class.
     *
     * @return The single DeviceInfo instance.
     */
    public static DeviceInfo getInstance() {
        // Double-checked locking. The volatile field ensures other threads see a fully constructed
        // instance.
        if (sInstance == null) {
            synchronized (DeviceInfo.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * Public method to get package information for a given package name.
     * It initializes the package cache lazily upon first call.
     *
     * @param context The application context.
     * @param packageName The name of the package to query.
     * @return The PackageInfo object, or null if not found.
     */
    public PackageInfo getPackageInfo(Context context, String packageName) {
        // getPackageInfo and getInstalledPackages share this one cache, so either call may create
        // it.
        if (mPackageCache == null) {
            mPackageCache = new PackageInfoCache();
        }
        return mPackageCache.getCachedPackageInfo(context, packageName);
    }

    /**
     * Public method to get the device's ID.
     * It initializes the DeviceIdProvider lazily upon first call.
     *
     * @param context The application context.
     * @return The device's identifier string.
     */
    public String getDeviceIdValue(Context context) {
        if (mDeviceIdProvider == null) {
            mDeviceIdProvider = new DeviceIdProvider();
        }
        // The context matters only until an id is found. After that, the cached id is returned
        // whatever context is passed.
        return mDeviceIdProvider.getDeviceId(context);
    }

    /**
     * Public method to get a unique ID for this installation.
     * It initializes the UniqueIdProvider lazily upon first call.
     *
     * @param context The application context.
     * @return A string representation of a UUID.
     */
    public String getUniqueIdValue(Context context) {
        if (mUniqueProvider == null) {
            mUniqueProvider = new UniqueIdProvider();
        }
        // The id comes from the provider's cache after the first call, whatever context is passed.
        return mUniqueProvider.getUniqueId(context);
    }

    /**
     * Public method to get the list of all installed packages on the device.
     * It ensures the PackageCache is initialized before accessing its method.
     *
     * @param context The application context.
     * @return A List of PackageInfo objects for all installed packages.
     */
    public List<PackageInfo> getInstalledPackages(Context context) {
        // Returns the cache's own list, not a copy. It is cleared and refilled in place on each
        // refresh.
        if (mPackageCache == null) {
            mPackageCache = new PackageInfoCache();
        }
        return mPackageCache.getInstalledPackageList(context);
    }

}
