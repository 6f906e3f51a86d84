// Stand-in for FlutterActivity's delegate; here the engine never comes from the host.
package io.flutter.embedding.android;

public final class FlutterActivityAndFragmentDelegate {

    private boolean isFlutterEngineFromHost;

    public boolean isFlutterEngineFromHost() {
        return isFlutterEngineFromHost;
    }
}
