/*
 * Builds and sends POST calls. init records a module's base URL along with the shared parameter
 * source and Authorization supplier, and postCommonParams takes a snapshot of the parameters.
 * api(model).setApiConverter(converter).async(callback) then sends one call. commonParams is read
 * on every call but refreshed only by postCommonParams, so calls made before the first refresh
 * carry none.
 */
package com.bridanix.library.base.net.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridanix.library.network.core.Network;
import com.bridanix.library.network.core.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls on the app's servers: each module has a base URL; the stored user's Authorization (a header)
 * and the common parameters (added to the body) go with every call.
 */
public class Api {

    /** Gives the common parameters for the current user. */
    public interface CommonParams {
        Map<String, Object> get();
    }

    /** Gives the stored user's Authorization, null for a guest. */
    public interface Authorization {
        String get();
    }

    private static final Map<String, String> baseUrls = new HashMap<>();
    private static CommonParams source;
    private static Authorization authorization;
    private static Map<String, Object> commonParams = new HashMap<>();

    private final ApiModel model;

    private Api(ApiModel model) {
        this.model = model;
    }

    public static void init(String module, String baseUrl, CommonParams params, Authorization auth) {
        // Each init keeps its own module's URL but replaces the parameter source and Authorization
        // used by all modules.
        baseUrls.put(module, baseUrl);
        source = params;
        authorization = auth;
    }

    /** Takes the common parameters anew, e.g. after a login. */
    public static void postCommonParams() {
        // Replaces the map as a whole; with no source set, calls carry no common parameters.
        commonParams = source == null ? new HashMap<>() : source.get();
    }

    public static Api api(ApiModel model) {
        return new Api(model);
    }

    public <T> Call<T> setApiConverter(ApiConverter<T> converter) {
        return new Call<>(model, converter);
    }

    public static class Call<T> {
        private final ApiModel model;
        private final ApiConverter<T> converter;

        Call(ApiModel model, ApiConverter<T> converter) {
            this.model = model;
            this.converter = converter;
        }

        public void async(final ApiCallback<T> callback) {
            JSONObject body = JSON.parseObject(model.json);
            Network.Request request = Network.getInstance().post(baseUrls.get(model.module) + model.path);
            for (Map.Entry<String, Object> param : commonParams.entrySet()) {
                // Values in the model's own JSON win, because a common parameter is added only
                // when the body lacks that key. Example: body {"page":2} with common
                // {"page":1,"uid":7} sends {"page":2,"uid":7}.
                if (!body.containsKey(param.getKey())) {
                    body.put(param.getKey(), param.getValue());
                }
            }
            // Asked on every call, so a login or logout takes effect without calling init again.
            String auth = authorization == null ? null : authorization.get();
            if (auth != null) {
                request.header("Authorization", auth);
            }
            request.addParams(body).asyncRaw(new NetworkCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    T converted;
                    try {
                        converted = converter.converter(response);
                    } catch (RuntimeException e) {
                        callback.onFail(200, "数据解析失败");
                        return;
                    }
                    // Success always reports reason "OK" and code "200", whatever the server sent.
                    callback.onSuccess(converted, "OK", "200");
                }

                @Override
                public void onFail(int errno, String errmsg) {
                    callback.onFail(errno, errmsg);
                }
            });
        }
    }
}
