/* Stand-in for Flutter's MethodCall: a method name with arguments by name. */
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Non-Map arguments give null here; Flutter's also reads a JSONObject and throws on other
        // types.
        if (arguments instanceof Map) {
            return (T) ((Map<String, Object>) arguments).get(key);
        }
        return null;
    }
}
