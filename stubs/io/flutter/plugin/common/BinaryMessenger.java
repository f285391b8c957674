// Stand-in for the Flutter embedding's BinaryMessenger (the host's part, not served on Maven
// Central). The host passes method calls as objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Plug-in → Flutter: delivers a call made on the named channel to the Flutter side.
     */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /**
     * Registers the plug-in's handler for calls that Flutter makes on the named channel.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
