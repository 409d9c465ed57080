package flutter.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.miribex.hygx.bean.UserModel;
import com.miribex.hygx.ui.activity.PrivacyActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The one channel between the Dart screens and the native jobs. Dart calls a method by name with
 * its arguments; native events (user, VIP, real-name) are sent back with invokeMethod.
 */
public class MethodChannelPlugin implements MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "com.miribex.hygx/native";

    private static MethodChannelPlugin current;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final MethodChannel channel;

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
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "openWeb":
                PrivacyActivity.start(activity, call.argument("title"), call.argument("url"));
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Every permission result of the activity arrives here; only the request this plugin made is
     * answered.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void notifyUserUpdated(UserModel user) {
        send("userUpdated", user.toMap());
    }

    public static void notifyRealNameSuccess() {
        send("realNameSuccess", null);
    }

    /** Sends an event to Dart on the main thread; nothing happens before a channel is registered. */
    private static void send(final String method, final Object arguments) {
        final MethodChannelPlugin plugin = current;
        if (plugin == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            plugin.channel.invokeMethod(method, arguments);
        } else {
            mainHandler.post(() -> plugin.channel.invokeMethod(method, arguments));
        }
    }
}
