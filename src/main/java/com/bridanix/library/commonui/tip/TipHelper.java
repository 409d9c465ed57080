/*
 * Posts a kind number to the server and turns the raw body into a TipModel or TipModel2 with
 * fastjson. Both loadData methods share one private loader that differs only in the kind and the
 * target class.
 */
package com.bridanix.library.commonui.tip;

import app.remote.ApiPaths;

import com.alibaba.fastjson.JSON;
import com.bridanix.library.base.iml.Callback;
import com.bridanix.library.network.core.Network;
import com.bridanix.library.network.core.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the tip of a kind from the app's server (/tip/get) and answers on the main thread, null when
 * there is none.
 */
public class TipHelper {

    public static void loadData(Callback<TipModel> callback) {
        // Kind 1 asks for a plain tip, and kind 2 (below) for a two-answer tip.
        load(1, TipModel.class, callback);
    }

    public static void loadData2(Callback<TipModel2> callback) {
        load(2, TipModel2.class, callback);
    }

    private static <T> void load(int kind, Class<T> type, Callback<T> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("kind", kind);
        Network.getInstance().post(ApiPaths.baseUrl + "/tip/get").addParams(body)
                .asyncRaw(new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // An empty or "{}" body means there is no tip and answers null; any other
                        // body is parsed into the requested class.
                        callback.callback(response.isEmpty() || "{}".equals(response.trim()) ? null : JSON.parseObject(response, type));
                    }

                    @Override
                    public void onFail(int errno, String errmsg) {
                        // A failed request also answers null, the same as having no tip.
                        callback.callback(null);
                    }
                });
    }
}
