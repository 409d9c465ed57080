/*
 * Reads and writes per-function values in the private func_params preferences file. Keys are built
 * from the function id: the trial count as an int and the period as JSON text for TimeModel.
 */
package com.bridanix.library.floatwindow.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.bridanix.library.floatwindow.model.TimeModel;

/**
 * Per-function parameters kept in SharedPreferences: the trials left and the run period.
 */
public class FuncParamsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("func_params", Context.MODE_PRIVATE);
    }

    public static int getFuncTrialCount(Context context, int funcId, int defaultCount) {
        // Example: funcId 3 reads key trial_3, and defaultCount comes back until putFuncTrialCount
        // stores a value.
        return prefs(context).getInt("trial_" + funcId, defaultCount);
    }

    public static void putFuncTrialCount(Context context, int funcId, int count) {
        // apply writes to disk in the background, but the new value is visible to readers at once.
        prefs(context).edit().putInt("trial_" + funcId, count).apply();
    }

    /** The stored period of the function, or null when none is stored. */
    public static TimeModel getPeriodTime(Context context, int funcId) {
        String json = prefs(context).getString("period_" + funcId, null);
        // The period is stored as JSON text and parsed into a TimeModel with fastjson.
        return json == null ? null : JSON.parseObject(json, TimeModel.class);
    }
}
