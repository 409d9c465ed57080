/*
 * Stand-in for the liveness SDK's HTTP helper: a form POST. The answer comes on the main thread; the
 * request itself runs on a background thread, so calling it from the main thread does not block it.
 */
package com.sinowell.ui.util.net;

import android.os.Handler;
import android.os.Looper;

import com.sinowell.ui.listener.SNNetworkCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SNHttpRequestUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static void postSyn(final String url, final Map<String, String> params, final SNNetworkCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                final int code = response.code();
                final String body = response.body() == null ? "" : response.body().string();
                main.post(() -> {
                    if (code == 200) {
                        callback.completed(body);
                    } else {
                        callback.failed(code, body);
                    }
                });
            } catch (IOException e) {
                main.post(() -> callback.failed(-1, e.toString()));
            }
        }).start();
    }
}
