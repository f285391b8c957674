// Stand-in for the Flutter embedding's MethodCall (the host's part, not served on Maven Central).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /**
     * A named argument; null when the arguments are absent, and a ClassCastException when they are
     * not a map.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        // Map only; Flutter's also reads a JSONObject.
        return (T) ((Map<?, ?>) arguments).get(key);
    }
}
