/*
 * Stand-in for the analytics service's uploader (the service is outside): posts the events to the
 * server stand-in (app.server, /analytics/upload) and takes them off the queues once it has them.
 */
package com.bridanix.library.analytics.util;

import android.content.Context;

import com.bridanix.library.network.core.Network;
import com.bridanix.library.network.core.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobClickUploader {

    public static void upload(Context context, List events) {
        final List sent = new ArrayList(events);
        Map<String, Object> body = new HashMap<>();
        body.put("packagename", context == null ? null : context.getPackageName());
        body.put("events", sent);
        Network.getInstance().post(System.getProperty("app.server", "") + "/analytics/upload").addParams(body)
                .asyncRaw(new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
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
