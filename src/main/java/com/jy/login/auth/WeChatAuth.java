/*
 * Drives WeChat OAuth login. initialize creates and registers the IWXAPI and a TokenStore.
 * authorize then either reports that WeChat is missing, refreshes a still-valid stored token, or
 * sends a SendAuth request to the WeChat app. The app's reply reaches eventHandler, and
 * handleAuthResponse exchanges the returned code for a token through AccessTokenTask;
 * fetchUserProfile then reads the profile with the stored token. Token responses are flattened
 * into a Bundle and saved to the TokenStore, and every getter falls back to a default while
 * initialize has not run. Network calls run on worker threads and listener callbacks are posted to
 * the UI thread.
 */
package com.jy.login.auth;

import share.JsonUtils;
import app.share.NetUtils;
import app.share.ThreadUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAuth extends AuthHandler {

    /**
     * Base address for every token and profile request, read once when the class loads; the
     * app.server system property replaces the default.
     */
    private static final String HOST = System.getProperty("app.server", "https://api.weixin.qq.com");
    private static WeChatAuth instance;

    private IWXAPI api;
    /**
     * Listener of the latest authorize call; handleAuthResponse and refreshAndComplete report to
     * it, and release clears it.
     */
    private ShareListener authListener;

    /**
     * Set from the init params in initialize; its appId, and for the code exchange its appSecret,
     * go into every request URL.
     */
    PlatformMapper.AppConfig appConfig;

    /**
     * Null until initialize runs; while it is null the token getters return empty text, 0, false
     * or null.
     */
    private TokenStore tokenStore;

    private String sdkVersion = "6.9.2";

    /**
     * Handed out through getEventHandler; requests are ignored and only responses reach
     * handleAuthResponse.
     */
    private IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            // Type 1 is the SendAuth response.
            if (resp.getType() == 1) {
                handleAuthResponse((SendAuth.Resp) resp);
            }
        }
    };


    @Override
    public void initialize(Context context, PlatformMapper.InitParams params) {
        super.initialize(context, params);
        tokenStore = new TokenStore(
                context.getApplicationContext(),
                "weixin"
        );
        // The cast assumes params is an AppConfig; any other InitParams type throws
        // ClassCastException here.
        appConfig = (PlatformMapper.AppConfig) params;
        // Uses the application context so the API object does not keep an activity; signature
        // checking follows getConfig().
        api = WXAPIFactory.createWXAPI(
                context.getApplicationContext(),
                appConfig.appId,
                getConfig().checkSignature()
        );
        api.registerApp(appConfig.appId);
    }

    @Override
    public void release() {
        super.release();
        authListener = null;
    }

    /**
     * Re-runs initialize for the given platform and wipes the stored token, so the next authorize
     * cannot take the refresh path.
     */
    public void login(Activity activity, SHARE_MEDIA media) {
        initialize(activity, PlatformMapper.forMedia(media));
        clearToken();
    }


    private SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
    private static String SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message";

    public void authorize(final ShareListener listener) {
        // Without initialize, media keeps its WEIXIN default for the not-installed error.
        if (appConfig != null) {
            this.media = appConfig.getPlatform();
        }
        // Stored before any branch so a later onResp or refresh result reaches this listener.
        this.authListener = listener;
        if (!isWeChatInstalled()) {
            // The download page opens through contextRef only when the setting allows it, and the
            // not-installed error is reported either way.
            if (AuthSettings.openDownloadPage) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://log.umsns.com/link/weixin/download/"));
                contextRef.get().startActivity(intent);
            }
            // The error is posted to the main thread even when authorize runs on a worker, as it
            // does when refreshAndComplete or fetchUserProfile retries.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    getListener(listener).onError(
                            media,
                            0,
                            new Throwable(UmengErrorCode.NotInstall.getMessage())
                    );
                }
            });
        } else if (isTokenValid()) {
            // A stored token is still valid: refresh it instead of asking the user again, off the
            // main thread.
            ThreadUtils.execute(() -> refreshAndComplete(listener), true);
        } else {
            // The result comes back asynchronously through eventHandler.onResp, not through this
            // method.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = SCOPE;
            req.state = "none";
            api.sendReq(req);
        }
    }

    private void refreshAndComplete(final ShareListener listener) {
            String refreshToken = getRefreshToken();
            // handleRefreshUrl saves the refreshed token to the store.
            handleRefreshUrl(HOST + "/sns/oauth2/refresh_token?"
            + "appid=" + appConfig.appId
                    + "&grant_type=refresh_token"
                    + "&refresh_token=" + refreshToken);
            getRefreshToken();
            // The map given to the listener comes from refreshAccessToken, which adds the stored
            // unionid.
            final Map<String, String> map = refreshAccessToken(refreshToken);
            // The server rejected the refresh token, or gave no answer: clear it and authorize again.
            if (map == null || map.containsKey("errcode")
                    && (map.get("errcode").equals("42002")
                    || map.get("errcode").equals("40030"))) {
                // The token is cleared before authorize is retried, so the retry does not reuse
                // the rejected refresh token.
                clearToken();
                authorize(listener);
            } else {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // authListener is the listener passed in here unless another authorize
                        // call replaced it while this worker ran.
                        getListener(authListener).onComplete(
                                SHARE_MEDIA.WEIXIN,
                                0,
                                map
                        );
                    }
                });

            }

    }

    /**
     * Maps a sex value to Gender constants. "m", "1", the male text or Integer 1 give MALE; "f",
     * "2", the female text or 2 give FEMALE; null gives an empty string. Any other value gives its
     * own text, e.g. "0" stays "0".
     */
    public String genderToString(Object object) {
        String male = Gender.MALE;
        String female = Gender.FEMALE;
        if (object == null) return "";
        if (object instanceof String) {
            if (object.equals("m") || object.equals("1") || object.equals(TextRes.MALE_TEXT)) {
                return male;
            } else if (object.equals("f") || object.equals("2") || object.equals(TextRes.FEMALE_TEXT)) {
                return female;
            } else {
                return (String) object;
            }
        } else if (object instanceof Integer) {
            if ((Integer) object == 1) {
                return male;
            } else if ((Integer) object == 2) {
                return female;
            } else {
                return object.toString();
            }
        }
        return object.toString();
    }

    /**
     * When the config requires reauthorization, the stored token is cleared first so authorize
     * sends a new request; on success the wrapper runs SuccessRunnable.
     */
    public void authorizeWithCleanup(ShareListener listener) {
        if (getConfig().isReauthRequired()) {
            clearToken();
        }
        authorize(new AuthListenerWrapper(this, listener));
    }

    /**
     * Creates the single instance on first use under the class lock, checking null again inside
     * the lock so two threads do not both create one.
     */
    public static WeChatAuth getInstance() {
        if (instance == null) {
            synchronized (WeChatAuth.class) {
                if (instance == null) {
                    instance = new WeChatAuth();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the code-exchange URL with the app secret and runs it as an AccessTokenTask on a
     * worker thread.
     */
    private void requestAccessToken(String code, final ShareListener listener) {
        StringBuilder requestUrl = new StringBuilder(HOST + "/sns/oauth2/access_token?");
        requestUrl.append("appid=").append(appConfig.appId)
                .append("&secret=").append(appConfig.appSecret)
                .append("&code=").append(code)
                .append("&grant_type=authorization_code");
        ThreadUtils.execute(new AccessTokenTask(this, requestUrl, listener), true);
    }

    private String getAccessToken() {
        return tokenStore != null ? tokenStore.getAccessToken() : "";
    }

    /**
     * Returns the refresh response as a map with the stored unionid added, including error maps
     * carrying errcode. If toMap returns null, the put throws and is caught, so the result is
     * null.
     */
    private Map<String, String> refreshAccessToken(String refreshToken) {
        String requestUrl = HOST + "/sns/oauth2/refresh_token?"
                + "appid=" + appConfig.appId
                + "&grant_type=refresh_token"
                + "&refresh_token=" + refreshToken;
        String response = NetUtils.fetchText(requestUrl);
        Map<String, String> userInfo = null;
        try {
            userInfo = JsonUtils.toMap(response);
            userInfo.put("unionid", getUnionId());
        } catch (Exception e) {
        }
        return userInfo;
    }

    private String getRefreshToken() {
        return tokenStore != null ? tokenStore.getRefreshToken() : "";
    }

    /**
     * Returns null rather than an empty map without a store; AccessTokenTask falls back to this
     * map.
     */
    final Map<String, String> getStoredMap() {
        return tokenStore != null ? tokenStore.getStoredMap() : null;
    }

    private String getOpenId() {
        return tokenStore != null ? tokenStore.getOpenId() : "";
    }

    private String getUnionId() {
        return tokenStore != null ? tokenStore.getUnionId() : "";
    }

    private boolean isTokenValid() {
        return tokenStore != null ? tokenStore.isValid() : false;
    }

    private long getExpireTime() {
        return tokenStore != null ? tokenStore.getExpireTime() : 0;
    }


    /**
     * The network fetch is synchronous, so callers run this on a worker thread.
     */
    private void handleRefreshUrl(String url) {
        String responseContent = NetUtils.fetchText(url);
        Bundle bundle = parseTokenResponse(responseContent);
        saveToken(bundle);
    }

    public IWXAPI getApi() {
        return api;
    }

    public IWXAPIEventHandler getEventHandler() {
        return eventHandler;
    }

    private void postToMain(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    /**
     * On ERR_OK the one-time code is exchanged for a token, and user cancel becomes onCancel.
     * Every other code becomes onError with code 0.
     */
    private void handleAuthResponse(SendAuth.Resp resp) {
        int errorCode = resp.errCode;
        if (errorCode == BaseResp.ErrCode.ERR_OK) {
            requestAccessToken(resp.code, authListener);
        } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            getListener(authListener).onCancel(
                    SHARE_MEDIA.WEIXIN,
                    0
            );
        } else if (errorCode == -6) {
            // This code gets a fixed message without the SDK's errStr.
            getListener(authListener).onError(
                    SHARE_MEDIA.WEIXIN,
                    0,
                    new Throwable(UmengErrorCode.AuthorizeFailed.getMessage()
                            + TextRes.format(TextRes.Key.AUTH_ERROR, ""))
            );
        } else {
            // For example, code -3 with errStr "denied" gives "weixin auth error (-3):denied".
            CharSequence result = TextUtils.concat(
                    "weixin auth error (",
                    String.valueOf(errorCode),
                    "):",
                    resp.errStr
            );
            getListener(authListener).onError(
                    SHARE_MEDIA.WEIXIN,
                    0,
                    new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + result)
            );
        }
    }

    /**
     * Empty or malformed JSON yields an empty Bundle, since the JSONObject constructor throws
     * before anything is copied.
     */
    final Bundle parseTokenResponse(String responseContent) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(responseContent)) {
            return bundle;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers into text, e.g. an expires_in of 100 becomes "100", so
                // every copied value is a string.
                bundle.putString(key, jsonObject.optString(key));
            }
             bundle.putLong("refresh_token_expires",604800);
            // Copies under the camel-case keys read elsewhere; a missing field stores null.
            bundle.putString("accessToken",bundle.getString("access_token"));
            bundle.putString("expiration",bundle.getString("expires_in"));
            bundle.putString("refreshToken",bundle.getString("refresh_token"));
            bundle.putString("uid",bundle.getString("unionid"));

        } catch (JSONException e) {
        }

        return bundle;
    }

    /**
     * Empty or malformed text yields an empty map, and a server error yields only errcode and
     * errmsg. Otherwise the map holds profile fields under both WeChat and generic keys, plus the
     * stored token values.
     */
    private Map<String, String> parseUserInfo(String responseContent) {
        if (TextUtils.isEmpty(responseContent)) {
            return Collections.emptyMap();
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            if (jsonObject.has("errcode")) {
                // getString throws if errmsg is missing, which makes the whole result an empty
                // map.
                map.put("errcode", jsonObject.getString("errcode"));
                map.put("errmsg", jsonObject.getString("errmsg"));
                return map;
            }
            map.put("openid", jsonObject.optString("openid"));
            map.put("screen_name", jsonObject.optString("nickname"));
            map.put("name", jsonObject.optString("nickname"));
            map.put("language", jsonObject.optString("language"));
            map.put("city", jsonObject.optString("city"));
            map.put("province", jsonObject.optString("province"));
            map.put("country", jsonObject.optString("country"));
            map.put("profile_image_url", jsonObject.optString("headimgurl"));
            map.put("iconurl", jsonObject.optString("headimgurl"));
            map.put("unionid", jsonObject.optString("unionid"));
            map.put("uid", jsonObject.optString("unionid"));
            map.put("gender", genderToString(jsonObject.optString("sex")));
            JSONArray privilegeArray = jsonObject.optJSONArray("privilege");
            // privilege is optional: two entries a and b are stored as "[a, b]", and an empty or
            // missing array leaves the key out.
            int length = privilegeArray == null ? 0 : privilegeArray.length();
            if (length > 0) {
                String[] privileges = new String[length];
                for (int index = 0; index < length; index++) {
                    privileges[index] = privilegeArray.get(index).toString();
                }
                map.put("privilege", Arrays.toString(privileges));
            }
            // Token values come from the TokenStore, not from the profile response.
            map.put("access_token",getAccessToken());
            map.put("refreshToken", getRefreshToken());
            map.put("expires_in",String.valueOf(getExpireTime()));
            map.put("accessToken",getAccessToken());
            map.put("refreshToken", getRefreshToken());
            map.put("expiration", String.valueOf(getExpireTime()));
        } catch (JSONException e) {
            return Collections.emptyMap();
        }
        return map;
    }

    /**
     * Without a store nothing is saved and no error is raised.
     */
    final void saveToken(Bundle bundle) {
        if (tokenStore != null) {
            tokenStore.store(bundle).commit();
        }
    }

    private void clearToken() {
        if (tokenStore != null) {
            tokenStore.clear();
        }
    }

    /**
     * Does a blocking fetch on the calling thread, so it needs a worker; every result is posted to
     * the UI thread with code 2.
     */
    final void fetchUserProfile(final ShareListener listener) {
        String openId = getOpenId();
        String requestUrl = HOST + "/sns/userinfo?access_token="
                + getAccessToken()
                + "&openid=" + openId
                + "&lang=zh_CN";
        String userInfo = NetUtils.fetchText(requestUrl);
        // An empty or "##"-prefixed response is treated as a failed request.
        if (TextUtils.isEmpty(userInfo) || userInfo.startsWith("##")) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getListener(listener).onError(
                            SHARE_MEDIA.WEIXIN,
                            2,
                            new Throwable(UmengErrorCode.RequestForUserProfileFailed.getMessage() + userInfo)
                    );
                }
            });
            return;
        }
        // parseUserInfo gives an empty map for malformed JSON, which is reported as a failed
        // request.
        final Map<String, String> map = parseUserInfo(userInfo);
        if (map == null || map.isEmpty()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getListener(listener).onError(
                            SHARE_MEDIA.WEIXIN,
                            2,
                            new Throwable(UmengErrorCode.RequestForUserProfileFailed.getMessage() + userInfo)
                    );
                }
            });
            return;
        }
        if (map.containsKey("errcode")) {
            // The server rejected the access token: clear it and authorize again.
            if (map.get("errcode").equals("40001")) {
                clearToken();
                // Retries on the current thread with the same listener once the token is gone.
                authorize(listener);
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getListener(listener).onError(
                                SHARE_MEDIA.WEIXIN,
                                2,
                                new Throwable(UmengErrorCode.RequestForUserProfileFailed.getMessage() + map.get("errcode"))
                        );
                    }
                });
            }
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getListener(listener).onComplete(
                            SHARE_MEDIA.WEIXIN,
                            2,
                            map
                    );
                }
            });
        }
    }

    /**
     * False before initialize, since api is still null.
     */
    public boolean isWeChatInstalled() {
        return api != null && api.isWXAppInstalled();
    }
}
