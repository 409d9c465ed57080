/*
 * Event-logging hooks: both methods take a context and an event id and return without sending
 * anything, and logEventWithId puts behaviorId under "id" in a local map.
 */
package app.permissionui;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为统计埋点，目前为空实现
 */

public class StatsTracker {

    public static void logEvent(Context context, String eventId) {
    }

    public static void logEventWithId(Context context, String eventId, String behaviorId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", behaviorId);
    }
}
