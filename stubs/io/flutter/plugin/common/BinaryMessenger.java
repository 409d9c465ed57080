/*
 * Stand-in for Flutter's BinaryMessenger. No binary codec: method calls pass in-process, on the
 * main thread, between the native handlers and the Dart-side stand-in.
 */
package io.flutter.plugin.common;

/**
 * Flutter's messenger sends ByteBuffer messages to message handlers; this one registers method
 * handlers per channel.
 */
public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native to Dart. */
    void invokeMethod(String channel, String method, Object arguments);
}
