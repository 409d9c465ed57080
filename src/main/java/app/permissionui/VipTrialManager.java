/*
 * Tracks VIP trial usage. consumeTrial subtracts the used times from the locally stored count for
 * a function, then reports the usage to the server with up to three attempts. The class also holds
 * a lazily created VipModel, and shouldRetry decides whether a function code needs a positive
 * count.
 */
package app.permissionui;

import app.remote.ServerApi;

import android.content.Context;

import com.miribex.hygx.bean.VipModel;
import com.bridanix.library.base.net.api.ApiCallback;
import com.bridanix.library.floatwindow.db.FuncParamsHelper;

/**
 * VIP试用管理
 */
public class VipTrialManager {
    private static VipModel vip;
    private static int retryCount = 3;

    /**
     * 扣减本地试用次数并上报服务器
     */
    public static void consumeTrial(final Context context, final int funcId, final int times) {
        // A missing count defaults to 0 and no lower bound is applied, so the stored value can go
        // negative: 2 left minus 3 used stores -1.
        int count = FuncParamsHelper.getFuncTrialCount(context, funcId, 0);
        count -= times;
        FuncParamsHelper.putFuncTrialCount(context, funcId, count);
        // Reset before every report so each consumption starts with its own three attempts.
        retryCount = 3;
        sendWithRetry(context, funcId, times);
    }

    public static VipModel getVip() {
        if (vip == null)
            vip = new VipModel();
        return vip;
    }

    public static void setVip(VipModel vip) {
        VipTrialManager.vip = vip;
    }

    private static void sendWithRetry(final Context context, final int funcId, final int times) {
        // The function id is remapped through CodeMapper before sending. For example, funcId 250
        // is reported as 26 when the mapping is active.
        ServerApi.reportUsage(context, CodeMapper.mapCode(funcId), times, new ApiCallback<String>() {
            @Override
            public void onSuccess(String model, String reason, String code) {
            }

            @Override
            public void onFail(int status, String message) {
                // Each failure uses up one attempt: 3 drops to 2 and retries, 2 drops to 1 and
                // retries, and 1 drops to 0 and stops. At most three requests go out, and a
                // success ends the chain.
                retryCount--;
                if (retryCount > 0) {
                    sendWithRetry(context, funcId, times);
                }
            }
        });
    }

    /**
     * 列出的功能码要求次数大于0，其余功能码一律返回true
     */
    public static boolean shouldRetry(int times, int status) {
        boolean b = false;
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 50:
            case 51:
            case 52:
            case 55:
            case 101:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 200:
            case 201:
            case 250:
            case 251:
            case 252:
            case 253:
            case 300:
            case 301:
            case 304:
                // Example: status 150 with times 0 gives false, while status 7 falls to the
                // default and gives true whatever times is.
                b = times > 0;
                break;
            default:
                b = true;
        }
        return b;
    }
}
