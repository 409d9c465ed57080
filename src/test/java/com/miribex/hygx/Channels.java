/*
 * Takes the Dart side of the app's method channels. The constructor installs a
 * DartExecutor.dartSide hook that records the method and arguments of each native-to-Dart call in
 * two parallel lists. call and await send a Dart-to-native call through the host's DartExecutor
 * and keep its reply in an Answer.
 */
package com.miribex.hygx;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** Plays Dart in tests: records native → Dart events and the answer of each call. */
public class Channels {

    public static final String NATIVE = "com.miribex.hygx/native";

    public final List<String> events = new ArrayList<>();
    public final List<Object> eventArguments = new ArrayList<>();

    public Channels() {
        // The hook is a single static field, so only the newest Channels receives events. Index i
        // of events and of eventArguments belong to the same call.
        DartExecutor.dartSide = (channel, method, arguments) -> {
            events.add(method);
            eventArguments.add(arguments);
        };
    }

    /** The answer of one call: its value, or "error:code:message", or "notImplemented"; null while none came. */
    public static class Answer implements MethodChannel.Result {
        public boolean answered;
        public Object value;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            value = "error:" + errorCode + ":" + errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            value = "notImplemented";
        }
    }

    /** Calls a method on the native channel and waits for its answer. */
    public static Object await(AppHost host, String method, Object arguments) {
        Answer answer = call(host, NATIVE, method, arguments);
        // The app gets up to 10 seconds to answer, or the test fails with the method's name.
        if (!host.waitUntil(() -> answer.answered, 10000)) {
            throw new AssertionError("no answer to " + method);
        }
        return answer.value;
    }

    public static Answer call(AppHost host, String channel, String method, Object arguments) {
        Answer answer = new Answer();
        // A false return means nothing handles the channel, which fails the test at once. The
        // answer may still be empty after the settle below, for example while the handler waits
        // for a permission answer.
        if (!host.dartExecutor().call(channel, method, arguments, answer)) {
            throw new AssertionError("no handler on " + channel);
        }
        host.settle();
        return answer;
    }
}
