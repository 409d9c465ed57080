/*
 * Bridges the Flutter UI and native code over one method channel. register attaches a handler to
 * the task root's engine and keeps it in the static current. The static notify methods and the
 * permission callback use current to reach Dart. onMethodCall answers each call either at once or
 * later from a callback, and later answers are delivered on the main thread. Permission requests
 * are the one case split across calls: the Result waits in pendingPermissions until the activity
 * forwards its result.
 */
package flutter.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.device.DeviceInfo;
import app.permissionui.AppUtil;
import app.permissionui.ThreadPools;
import app.permissionui.UserSession;
import app.permissionui.VipTrialManager;
import app.permissionui.WxMiniProgramShare;
import app.remote.ServerApi;

import com.alibaba.fastjson.JSON;
import com.bridanix.library.base.iml.Callback2;
import com.bridanix.library.base.net.api.Api;
import com.bridanix.library.base.net.api.ApiCallback;
import com.bridanix.library.commonui.CommonUi;
import com.bridanix.library.floatwindow.db.FuncParamsHelper;
import com.bridanix.library.floatwindow.ui.clonemoments.widget.CMParamTimeView;
import com.bridanix.library.function_core.window.FloatWindowManager;
import com.miribex.hygx.MyApp;
import com.miribex.hygx.bean.UserModel;
import com.miribex.hygx.bean.VipModel;
import com.miribex.hygx.ui.activity.AuthActivity;
import com.miribex.hygx.ui.activity.ImageEditActivity;
import com.miribex.hygx.ui.activity.LoginActivity;
import com.miribex.hygx.ui.activity.MemberV2Activity;
import com.miribex.hygx.ui.activity.PrivacyActivity;
import com.miribex.hygx.ui.wxclean.WXCleanActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.rom.NotchUtil;

/**
 * The one channel between the Dart screens and the native jobs. Dart calls a method by name with
 * its arguments; native events (user, VIP, real-name, saved images) are sent back with invokeMethod.
 */
public class MethodChannelPlugin implements MethodChannel.MethodCallHandler {

    /**
     * Must match the channel name used on the Dart side.
     */
    public static final String CHANNEL = "com.miribex.hygx/native";

    /**
     * Holds the last registered instance, replaced on each registration. Events and permission
     * results reach only this one.
     */
    private static MethodChannelPlugin current;
    /**
     * Posts work back to the main thread, where channel replies and invokeMethod calls are made.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Request code used to pick this plugin's answer out of the activity's permission results.
     */
    private static final int PERMISSION_REQUEST = 0x4e50;

    private final Activity activity;
    private final MethodChannel channel;
    /** The Dart call waiting for the answer of its permission request. */
    private MethodChannel.Result pendingPermissions;

    private MethodChannelPlugin(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    /**
     * Opens the channel on the engine of the activity. An extra instance that is not the task root
     * finishes at once, so it keeps the channel of the one that stays.
     */
    public static void register(Activity activity, FlutterEngine engine) {
        if (!activity.isTaskRoot()) {
            return;
        }
        MethodChannel channel = new MethodChannel(engine.getDartExecutor(), CHANNEL);
        current = new MethodChannelPlugin(activity, channel);
        channel.setMethodCallHandler(current);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        switch (call.method) {
            case "getUser":
                // The user model is sent as a map, a form the channel's codec can carry.
                result.success(UserSession.getUser(activity).toMap());
                break;
            case "isLoggedIn":
                result.success(UserSession.isLoggedIn(activity));
                break;
            case "logout":
                // The stored user and VIP are cleared before re-initialising and re-posting common
                // params, so those two steps run with the logged-out state.
                UserSession.clearUser(activity);
                VipTrialManager.setVip(null);
                MyApp.getInstance().initBaseExternal();
                Api.postCommonParams();
                result.success(null);
                break;
            case "getVip":
                // fastjson turns the model into a JSON map so the codec can send it.
                result.success(JSON.toJSON(VipTrialManager.getVip()));
                break;
            case "refreshVip":
                // Answered asynchronously from the server callback. A failure becomes a Dart error
                // whose code is the status as text.
                ServerApi.getVipInfo(activity, new ApiCallback<VipModel>() {
                    @Override
                    public void onSuccess(VipModel model, String reason, String code) {
                        result.success(JSON.toJSON(model));
                    }

                    @Override
                    public void onFail(int status, String message) {
                        result.error(String.valueOf(status), message, null);
                    }
                });
                break;
            case "canUse":
                // The argument is unboxed into an int, so a call without funcId throws
                // NullPointerException.
                int funcId = call.<Integer>argument("funcId");
                // Allowed when the VIP check says so, or when a stored trial count above zero
                // remains for this funcId (0 when none is stored).
                result.success(VipTrialManager.shouldRetry(VipTrialManager.getVip().getIsVip(), funcId)
                        || FuncParamsHelper.getFuncTrialCount(activity, funcId, 0) > 0);
                break;
            case "consumeTrial":
                VipTrialManager.consumeTrial(activity, call.<Integer>argument("funcId"), call.<Integer>argument("times"));
                result.success(null);
                break;
            case "getDeviceId":
                result.success(AppUtil.getDeviceId(activity));
                break;
            case "getUniqueId":
                result.success(AppUtil.getUniqueId());
                break;
            case "getChannel":
                result.success(AppUtil.getChannel(activity));
                break;
            case "isAppInstalled":
                result.success(AppUtil.isAppInstalled(activity, call.argument("pkg")));
                break;
            case "getInstalledPackages":
                List<String> packages = new ArrayList<>();
                // Only package names cross the channel, as a list of strings.
                for (PackageInfo info : DeviceInfo.getInstance().getInstalledPackages(activity)) {
                    packages.add(info.packageName);
                }
                result.success(packages);
                break;
            case "downloadImage":
                final String url = call.argument("url");
                final String dir = call.argument("dir");
                // The download blocks, so it runs on a pooled thread and the path is posted back
                // to the main thread to answer Dart.
                ThreadPools.getCachedPool().execute(() -> {
                    String path = ServerApi.downloadFileSync(activity, url, dir);
                    mainHandler.post(() -> result.success(path));
                });
                break;
            case "openLogin":
                // This and the other screen-opening calls are answered as soon as the screen
                // starts, not when it closes. Later changes reach Dart through the notify methods.
                LoginActivity.startForResult(activity);
                result.success(null);
                break;
            case "openVip":
                MemberV2Activity.start(activity, call.argument("from"));
                result.success(null);
                break;
            case "getButtonTypes":
                result.success(VipButtons.getButtonTypes(call.<Integer>argument("showtype")));
                break;
            case "openButtonFunction":
                VipButtons.openButtonFunction(activity, call.<Integer>argument("type"));
                result.success(null);
                break;
            case "openRealName":
                // Only a Boolean true argument counts; a missing or non-Boolean value opens the
                // screen with false.
                AuthActivity.start(activity, Boolean.TRUE.equals(call.argument("verifyPassed")));
                result.success(null);
                break;
            case "requestPermissions":
                // A missing list throws when converted to an array. A second request before the
                // answer replaces the earlier Result.
                List<String> permissions = call.argument("permissions");
                pendingPermissions = result;
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), PERMISSION_REQUEST);
                break;
            case "openWxClean":
                activity.startActivity(new Intent(activity, WXCleanActivity.class));
                result.success(null);
                break;
            case "openImageEditor":
                activity.startActivity(new Intent(activity, ImageEditActivity.class)
                        .putExtra("IMAGE_SAVE_PATH", call.<String>argument("savePath")));
                result.success(null);
                break;
            case "launchMiniProgram":
                WxMiniProgramShare.launchMiniProgram(activity);
                result.success(null);
                break;
            case "shareProduct":
                WxMiniProgramShare.shareProduct(activity, call.argument("goodsId"), call.argument("title"), call.argument("iconUrl"));
                result.success(null);
                break;
            case "shareGoods":
                WxMiniProgramShare.shareGoods(activity, call.argument("title"), call.argument("desc"),
                        call.argument("iconUrl"), call.argument("sharePath"));
                result.success(null);
                break;
            case "showTipDialog":
                Callback2<Integer, String> answer = (code, msg) -> {
                    Map<String, Object> reply = new HashMap<>();
                    reply.put("code", code);
                    reply.put("msg", msg);
                    result.success(reply);
                };
                // kind 2 picks the second dialog style, and any other or missing kind picks the
                // first. Dart is answered only when the dialog calls back, with its code and msg.
                if (Integer.valueOf(2).equals(call.argument("kind"))) {
                    CommonUi.showTipDlg2(activity, answer);
                } else {
                    CommonUi.showTipDlg(activity, answer);
                }
                break;
            case "pickDateRange":
                // Read as Number since Dart integers may arrive as Integer or Long. A missing
                // bound passes a null date.
                Number start = call.argument("start");
                Number end = call.argument("end");
                FloatWindowManager.get().getWindow(CMParamTimeView.class, 0)
                        .updateDate(start == null ? null : new Date(start.longValue()), end == null ? null : new Date(end.longValue()),
                                (type, from, to) -> {
                                    Map<String, Object> reply = new HashMap<>();
                                    reply.put("type", type);
                                    // The picked range goes back as epoch milliseconds, together
                                    // with the picker's type.
                                    reply.put("start", from.getTime());
                                    reply.put("end", to.getTime());
                                    result.success(reply);
                                })
                        .show();
                break;
            case "getNotchHeight":
                result.success(NotchUtil.getNotchHeight(activity));
                break;
            case "openWeb":
                PrivacyActivity.start(activity, call.argument("title"), call.argument("url"));
                result.success(null);
                break;
            default:
                // Unknown method names tell Dart the method is not implemented.
                result.notImplemented();
        }
    }

    /**
     * Every permission result of the activity arrives here; only the request this plugin made is
     * answered.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MethodChannelPlugin plugin = current;
        if (requestCode != PERMISSION_REQUEST || plugin == null || plugin.pendingPermissions == null) {
            return;
        }
        // Empty results mean the request was cancelled.
        boolean granted = grantResults.length > 0;
        // Every entry must be granted, so one denial out of three makes the answer false.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        plugin.pendingPermissions.success(granted);
        // Cleared after answering so the same Result is never answered twice.
        plugin.pendingPermissions = null;
    }

    public static void notifyUserUpdated(UserModel user) {
        // Callable from any thread, since send moves the call onto the main thread.
        send("userUpdated", user.toMap());
    }

    public static void notifyVipUpdated(VipModel vip) {
        // VIP changes go as a fastjson map, the same form getVip returns.
        send("vipUpdated", JSON.toJSON(vip));
    }

    public static void notifyImagesSaved(List<String> paths) {
        send("imagesSaved", paths);
    }

    public static void notifyRealNameSuccess() {
        send("realNameSuccess", null);
    }

    /** Sends an event to Dart on the main thread; nothing happens before a channel is registered. */
    private static void send(final String method, final Object arguments) {
        // Read once so the null check and the send use the same instance.
        final MethodChannelPlugin plugin = current;
        if (plugin == null) {
            return;
        }
        // invokeMethod must run on the main thread, so calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            plugin.channel.invokeMethod(method, arguments);
        } else {
            mainHandler.post(() -> plugin.channel.invokeMethod(method, arguments));
        }
    }
}
