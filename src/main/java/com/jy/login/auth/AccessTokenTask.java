/*
 * Exchanges an authorization code for a token on a worker thread. It fetches the prepared URL,
 * saves the parsed token through WeChatAuth, and posts a ResultRunnable to the UI thread. The
 * ResultRunnable carries the response as a map, or null if parsing or saving throws.
 */
package com.jy.login.auth;

import share.JsonUtils;
import app.share.NetUtils;
import app.share.ThreadUtils;

import android.os.Bundle;

import java.util.Map;

class AccessTokenTask implements Runnable {

    final WeChatAuth auth;
    final StringBuilder url;
    final ShareListener listener;

    AccessTokenTask(WeChatAuth auth, StringBuilder stringBuilder, ShareListener listener) {
        this.auth = auth;
        url = stringBuilder;
        this.listener = listener;
    }

    @Override
    public void run() {
        String responseText = NetUtils.fetchText(url.toString());
        try {
            Map<String, String> accessToken = JsonUtils.toMap(responseText);
            // When toMap gives null or an empty map, the previously stored token map is reported
            // instead, while the raw text is still parsed and saved.
            if (accessToken == null || accessToken.size() == 0) {
                accessToken = auth.getStoredMap();
            }
            Bundle bundle = auth.parseTokenResponse(responseText);
            auth.saveToken(bundle);
            ThreadUtils.runOnUiThread(new ResultRunnable(this, accessToken));
        } catch (Exception e) {
            ThreadUtils.runOnUiThread(new ResultRunnable(this, null));
        }
    }
}
