/*
 * Stand-in for the billing SDK (Alipay / WeChat Pay through the maker's order server), which cannot be
 * had here. It creates the order on the app's server, starts no payment app, and calls back once, on
 * the main thread once the server has answered: unpaid (false), unless a test's own call to
 * answerPaid(true) says otherwise; then it first sends the server the payment provider's notice
 * (/pay/notify) for that order.
 */
package com.bridanix.library.pay;

import android.app.Activity;

import com.bridanix.library.base.iml.Callback;
import com.bridanix.library.base.iml.Callback2;
import com.bridanix.library.base.net.api.Api;
import com.bridanix.library.base.net.api.ApiCallback;
import com.bridanix.library.base.net.api.ApiModel;
import com.bridanix.library.base.net.api.ApiType;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay {

    private static boolean paid;

    /** For tests only: whether payments answer paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static void perOrder(Activity activity, String module, String path, int goods, int payType,
                                String orderId, final Callback<Boolean> callback) {
        perOrder(activity, module, path, goods, payType, orderId, (result, message) -> callback.callback(result));
    }

    public static void perOrder(Activity activity, String module, String path, int goods, int payType,
                                String orderId, final Callback2<Boolean, String> callback) {
        JSONObject order = new JSONObject();
        try {
            order.put("goods", goods);
            order.put("payType", payType);
            order.put("orderId", orderId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final boolean answer = paid;
        post(module, path, order, created -> {
            if (answer) {
                notifyPaid(module, created, callback);
            } else {
                callback.callback(false, "未支付");
            }
        }, callback);
    }

    /** The payment provider's notice to the app's server that the order in the answer is paid. */
    private static void notifyPaid(String module, String created, final Callback2<Boolean, String> callback) {
        JSONObject notice = new JSONObject();
        try {
            notice.put("orderId", new JSONObject(created).getString("orderId"));
        } catch (JSONException e) {
            callback.callback(false, e.getMessage());
            return;
        }
        post(module, "/pay/notify", notice, noticed -> callback.callback(true, "支付成功"), callback);
    }

    /** Posts body to the app's server; its answer goes to answered, a failure to callback as unpaid. */
    private static void post(String module, String path, JSONObject body, final Callback<String> answered,
                             final Callback2<Boolean, String> callback) {
        Api.api(ApiModel.value(module, path, ApiType.INIT, body.toString()))
                .setApiConverter(response -> response)
                .async(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model, String reason, String code) {
                        answered.callback(model);
                    }

                    @Override
                    public void onFail(int status, String message) {
                        callback.callback(false, message);
                    }
                });
    }
}
