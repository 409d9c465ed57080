/*
 * Sends a copy of the given events in one POST together with the package name, and on success
 * removes exactly those events from both queues in MobClickUtils. Nothing is removed on failure,
 * so the same events can go out again in a later upload.
 */
package com.bridanix.library.analytics.util;

import android.content.Context;

import app.remote.ApiPaths;

import com.bridanix.library.network.core.Network;
import com.bridanix.library.network.core.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts the queued events to the app's server (/analytics/upload) and takes them off the queues once
 * it has them.
 */
public class MobClickUploader {

    public static void upload(Context context, List events) {
        // The snapshot is taken before the request, so events queued while it runs are neither
        // sent nor removed by this call.
        final List sent = new ArrayList(events);
        Map<String, Object> body = new HashMap<>();
        // A null context sends a null package name rather than failing.
        body.put("packagename", context == null ? null : context.getPackageName());
        body.put("events", sent);
        Network.getInstance().post(ApiPaths.baseUrl + "/analytics/upload").addParams(body)
                .asyncRaw(new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // removeAll compares entries with equals, so only entries matching the
                        // snapshot are dropped; anything added meanwhile stays queued.
                        MobClickUtils.getMobList().removeAll(sent);
                        MobClickUtils.getPostMobList().removeAll(sent);
                    }

                    @Override
                    public void onFail(int errno, String errmsg) {
                        // left queued: the next upload sends them again
                    }
                });
    }
}
