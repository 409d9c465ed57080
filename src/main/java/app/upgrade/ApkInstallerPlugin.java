/*
 * Flutter plugin that answers calls on the "flutter_upgrade_apk" method channel. "installAPk"
 * launches the system installer for an APK path and returns whether the intent was sent;
 * "getCacheDir" returns the absolute path of the app cache directory. onAttachedToEngine must run
 * first, since it stores the application context and registers the handler that both calls depend
 * on.
 */
package app.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

/**
 * APK 安装插件类
 * 作用：处理APK安装请求，获取缓存目录，支持Android 7.0+的FileProvider
 */
public class ApkInstallerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Log tag shared by every message this plugin writes.
     */
    private static final String TAG = "ApkInstallerPlugin";
    // 方法通道
    private MethodChannel channel;
    // 应用上下文
    private Context context;

    /**
     * 安装APK文件
     * @param filePath APK文件路径
     * @return 是否成功启动安装
     */
    private boolean installApk(String filePath) {
        // 检查上下文是否为空
        if (context == null) {
            Log.e(TAG, "context is null");
            // On failure, false is sent back over the channel as the call's result, so no
            // exception reaches Flutter.
            return false;
        }

        // 检查文件路径是否为空
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "filePath is empty");
            return false;
        }

        // 创建APK文件对象
        File file = new File(filePath);
        // 检查文件是否存在
        if (!file.exists()) {
            Log.e(TAG, "file is not exists");
            // Only the file's existence is checked; its contents are left for the installer to
            // judge.
            return false;
        }

        // 创建安装意图
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 添加新任务标志
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 7.0以上需要使用FileProvider处理文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 通过FileProvider获取文件的URI
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".FlutterUpgradeProvider", file);
            // The authority is the package name plus ".FlutterUpgradeProvider", so it must match a
            // FileProvider declared in the manifest whose paths cover this file; otherwise
            // getUriForFile throws IllegalArgumentException before this line runs.
            Log.e(TAG, "apkUri:" + apkUri.toString());
            // 添加临时读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 设置数据和类型
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Android 7.0以下直接使用文件URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // 启动安装界面
        context.startActivity(intent);
        // true means only that startActivity returned; the user can still cancel the install, or
        // it can still fail.
        return true;
    }

    /**
     * The stored context is the application context, and starting an activity from it requires
     * FLAG_ACTIVITY_NEW_TASK, which is why installApk adds that flag.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // 保存应用上下文
        context = flutterPluginBinding.getApplicationContext();
        // 创建方法通道
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_upgrade_apk");
        // 设置方法调用处理器
        channel.setMethodCallHandler(this);
    }

    /**
     * Only the handler is removed; the channel and context fields keep their references.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // 移除方法调用处理器
        channel.setMethodCallHandler(null);
    }

    /**
     * Method names are compared exactly and with case, so the Dart side must send "installAPk"
     * with that capitalisation. A missing "filePath" argument arrives as null, which installApk
     * rejects through TextUtils.isEmpty.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // 处理安装APK请求
        if (call.method.equals("installAPk")) {
            // 获取文件路径并执行安装
            result.success(installApk(call.<String>argument("filePath")));
        } else if (call.method.equals("getCacheDir")) {
            // 处理获取缓存目录请求
            result.success(context.getCacheDir().getAbsolutePath());
        } else {
            // 未实现的方法
            result.notImplemented();
        }
    }
}
