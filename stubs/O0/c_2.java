// Stand-in for FlutterEngine: a messenger for the channels and d, the registry of its plugins.
package O0;

import android.content.Context;

import embedding.Binding;

import messaging.Messenger;

import registry.ChannelRegistry;

public final class c_2 {

    public final Messenger messenger = new Messenger();
    public final ChannelRegistry d;

    public c_2(Context context) {
        d = new ChannelRegistry(new Binding(context.getApplicationContext(), messenger));
    }
}
