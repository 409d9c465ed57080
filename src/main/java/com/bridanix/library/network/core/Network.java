/*
 * Sends JSON POST requests through OkHttp and delivers the results on the main thread. post
 * returns a Request builder that collects body params and headers. asyncRaw serialises the params
 * as the JSON body, enqueues the call and posts the outcome to the main handler: success for
 * status 200, failure for anything else. async wraps asyncRaw and parses the text into a model
 * class. All requests share one client and one handler.
 */
package com.bridanix.library.network.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs a JSON object to an absolute URL and answers on the main thread.
 */
public class Network {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final Network instance = new Network();

    /**
     * Shared by all requests: 15 s to connect and 30 s to read.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Network getInstance() {
        return instance;
    }

    public Request post(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;
        private final Map<String, Object> params = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();

        Request(String url) {
            this.url = url;
        }

        /**
         * A later value under the same key replaces the earlier one.
         */
        public Request addParams(Map<String, Object> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * A later value for the same header name replaces the earlier one.
         */
        public Request header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** The body parsed into type. */
        public <T> void async(final Class<T> type, final NetworkCallback<T> callback) {
            asyncRaw(new NetworkCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    T model;
                    try {
                        // A body that fails to parse is reported through onFail with errno 200,
                        // the HTTP status of the answer, instead of being thrown.
                        model = JSON.parseObject(body, type);
                    } catch (RuntimeException e) {
                        callback.onFail(200, "数据解析失败");
                        return;
                    }
                    // Called outside the try, so an exception thrown by the caller's onSuccess is
                    // not mistaken for a parse failure.
                    callback.onSuccess(model);
                }

                @Override
                public void onFail(int errno, String errmsg) {
                    callback.onFail(errno, errmsg);
                }
            });
        }

        /** The whole body as text. */
        public void asyncRaw(final NetworkCallback<String> callback) {
            // The params map becomes the JSON body; with no params the body is an empty JSON
            // object.
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(params)));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport errors such as no connection or a timeout map to errno -1 with a
                    // fixed network message.
                    mainHandler.post(() -> callback.onFail(-1, "请检查您的网络！"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final int code = response.code();
                    // The body is read here on OkHttp's thread, because it can be read only once
                    // and must not be read on the main thread. A missing body reads as an empty
                    // string.
                    final String body = response.body() == null ? "" : response.body().string();
                    // Closed before the hand-off, so the connection is freed without waiting for
                    // the main thread.
                    response.close();
                    mainHandler.post(() -> {
                        // Only exactly 200 counts as success; a 201 or a 204 also goes to onFail.
                        if (code == 200) {
                            callback.onSuccess(body);
                        } else {
                            // For example, a 400 answer with body {"message":"bad"} gives
                            // onFail(400, "bad"), and a 400 with a plain-text body gives the HTTP
                            // reason phrase.
                            callback.onFail(code, message(body, response.message()));
                        }
                    });
                }
            });
        }
    }

    /** The "message" of a JSON error body, else the HTTP reason. */
    private static String message(String body, String fallback) {
        // Text that is not a JSON object throws and falls through to the fallback, and so does a
        // null result or a missing message key.
        try {
            JSONObject object = JSON.parseObject(body);
            if (object != null && object.getString("message") != null) {
                return object.getString("message");
            }
        } catch (RuntimeException ignored) {
            // not JSON: the HTTP reason stands
        }
        return fallback;
    }
}
