package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A utility class responsible for acquiring a unique identifier for this installation.
 */
public class UniqueIdProvider {
    // Cache for the generated or retrieved unique ID
    private String uniqueId;

    /**
     * Retrieves or generates a unique ID. If an ID has been previously generated and
     * stored in SharedPreferences, it returns that ID. Otherwise, it generates a new
     * UUID, stores it, and returns it.
     *
     * @param context The Android context.
     * @return The unique identifier string.
     */
    private String getOrCreateUniqueId(Context context) {
        // Get a reference to the SharedPreferences file.
        SharedPreferences prefs = context.getSharedPreferences("UniqueId", Context.MODE_PRIVATE);
        // Attempt to retrieve the stored ID.
        String id = prefs.getString("UniqueId", "");
        // If the ID is empty or null, generate a new one.
        if (TextUtils.isEmpty(id)) {
            // A random value per installation. It lives only in this prefs file, so clearing app
            // data produces a new one. apply() writes asynchronously, but later reads in this
            // process see it at once.
            id = UUID.randomUUID().toString();
            // Store the new ID for future use.
            prefs.edit().putString("UniqueId", id).apply();
        }
        return id;
    }

    /**
     * Provides the unique identifier. It returns a cached value if available,
     * otherwise it retrieves or generates a new one.
     *
     * @param context The Android context.
     * @return A unique identifier.
     */
    public String getUniqueId(Context context) {
        // If the unique ID is already cached, return it.
        if (!TextUtils.isEmpty(uniqueId)) {
            // An empty string is treated as missing here, the same as for the stored value.
            return uniqueId;
        }

        // Otherwise, get the ID and store it in the cache.
        uniqueId = getOrCreateUniqueId(context);

        return uniqueId;
    }
}
