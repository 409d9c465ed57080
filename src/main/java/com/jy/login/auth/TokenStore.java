/*
 * Keeps one platform's OAuth tokens in a private SharedPreferences file named after the platform.
 * store copies the known keys from a Bundle into a pending editor and turns relative lifetimes
 * into absolute expiry times in ms. Nothing is written until commit is called. The getters read
 * what was last committed, and isValid checks the refresh token against its stored expiry.
 */
package com.jy.login.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A platform's OAuth tokens in SharedPreferences. The refresh token lasts
 * refresh_token_expires seconds from when it was stored.
 */
public class TokenStore {

    private final SharedPreferences prefs;
    /**
     * Holds the edits from the latest store call until commit; a second store before commit
     * replaces them.
     */
    private SharedPreferences.Editor pending;

    public TokenStore(Context context, String platform) {
        prefs = context.getSharedPreferences("jy_token_" + platform, Context.MODE_PRIVATE);
    }

    public TokenStore store(Bundle bundle) {
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (String key : new String[]{"access_token", "refresh_token", "openid", "unionid"}) {
            // Keys missing from the bundle leave their earlier stored values in place.
            if (bundle.getString(key) != null) {
                editor.putString(key, bundle.getString(key));
            }
        }
        if (!TextUtils.isEmpty(bundle.getString("expires_in"))) {
            // expires_in arrives as a string of seconds. For example, "7200" with now = 1000
            // stores 1000 + 7200 * 1000 = 7201000.
            editor.putLong("expires_at", now + Long.parseLong(bundle.getString("expires_in")) * 1000);
        }
        if (bundle.containsKey("refresh_token_expires")) {
            // This lifetime is read as a long of seconds and, like expires_in, turned into an
            // absolute time in ms.
            editor.putLong("refresh_expires_at", now + bundle.getLong("refresh_token_expires") * 1000);
        }
        pending = editor;
        return this;
    }

    public void commit() {
        if (pending != null) {
            // Written synchronously, so the getters see the new tokens as soon as commit returns.
            pending.commit();
            pending = null;
        }
    }

    public void clear() {
        // Removes every key at once and writes synchronously.
        prefs.edit().clear().commit();
    }

    public String getAccessToken() {
        return prefs.getString("access_token", "");
    }

    public String getRefreshToken() {
        return prefs.getString("refresh_token", "");
    }

    public String getOpenId() {
        return prefs.getString("openid", "");
    }

    public String getUnionId() {
        return prefs.getString("unionid", "");
    }

    /** When the access token expires, in ms. */
    public long getExpireTime() {
        return prefs.getLong("expires_at", 0);
    }

    /** Whether a refresh token is stored and has not expired. */
    public boolean isValid() {
        // With no refresh expiry stored, the default of 0 is always in the past, so the tokens
        // read as invalid.
        return !TextUtils.isEmpty(getRefreshToken()) && prefs.getLong("refresh_expires_at", 0) > System.currentTimeMillis();
    }

    public Map<String, String> getStoredMap() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", getAccessToken());
        map.put("refresh_token", getRefreshToken());
        map.put("openid", getOpenId());
        map.put("unionid", getUnionId());
        // The expires_in entry holds the absolute expiry in ms, not a lifetime in seconds.
        map.put("expires_in", String.valueOf(getExpireTime()));
        return map;
    }
}
