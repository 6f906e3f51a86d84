// Stand-in for FlutterEngine: a messenger for the channels and the registry of its plugins.
package io.flutter.embedding.engine;

import android.content.Context;

import embedding.Binding;

import messaging.Messenger;

import registry.ChannelRegistry;

public final class FlutterEngine {

    public final Messenger messenger = new Messenger();
    private final ChannelRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new ChannelRegistry(new Binding(context.getApplicationContext(), messenger));
    }

    public ChannelRegistry getPlugins() {
        return plugins;
    }
}
