/*
 * Stand-in for Flutter's DartExecutor, the engine's BinaryMessenger. It keeps the native handler of
 * each channel; the Dart side is played by whoever sets dartSide (the start's script, the tests):
 * call() sends a Dart → native call, and native → Dart calls reach dartSide.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    /** Receives native → Dart calls of every engine. */
    public interface DartSide {
        void onNativeCall(String channel, String method, Object arguments);
    }

    public static DartSide dartSide;

    /**
     * Arguments pass as objects rather than encoded bytes. call() runs the handler at once on the
     * caller's thread.
     */
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        if (dartSide != null) {
            dartSide.onNativeCall(channel, method, arguments);
        }
    }

    /** Dart → native: false when no handler listens on the channel. */
    public boolean call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
        return true;
    }
}
