// Stand-in for FlutterActivity: onCreate makes its delegate and an engine, then calls
// configureFlutterEngine for the subclass to set the engine up.
package io.flutter.embedding.android;

import activity.HostActivity;

import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends HostActivity {

    public FlutterActivityAndFragmentDelegate delegate;
    public FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new FlutterActivityAndFragmentDelegate();
        engine = new FlutterEngine(this);
        configureFlutterEngine(engine);
    }

    /** Nothing to do here; subclasses add their plugins. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
