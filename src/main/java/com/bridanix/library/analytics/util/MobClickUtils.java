/*
 * Keeps the process-wide analytics event queues as static lists. onEvent builds one map per event
 * and appends it to mobList, and MobClickUploader later reads and prunes both lists. The instance
 * from get() only carries mMaxCacheCount.
 */
package com.bridanix.library.analytics.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The queues of analytics events: new events, and events waiting to be posted again.
 */
public class MobClickUtils {

    private static final MobClickUtils instance = new MobClickUtils();
    /**
     * The synchronized wrappers make single add and remove calls thread-safe; iterating over a
     * list still needs a lock on that list.
     */
    private static final List<Map<String, Object>> mobList = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, Object>> postMobList = Collections.synchronizedList(new ArrayList<>());

    /** At most this many events go in one upload. */
    public int mMaxCacheCount = 50;

    public static MobClickUtils get() {
        return instance;
    }

    public static List<Map<String, Object>> getMobList() {
        return mobList;
    }

    public static List<Map<String, Object>> getPostMobList() {
        return postMobList;
    }

    /** Queues one event, with its data when it has some. */
    public static void onEvent(String event, Map<?, ?> data) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("event", event);
        // Wall-clock milliseconds at the moment the event is queued, not when it is sent.
        entry.put("time", System.currentTimeMillis());
        if (data != null) {
            // A shallow copy, so later changes to the caller's map do not alter the queued event.
            entry.put("data", new HashMap<>(data));
        }
        mobList.add(entry);
    }
}
