// Stand-in for a plugin's binding to the engine: the application context and the messenger.
package embedding;

import android.content.Context;

import messaging.Messenger;

public final class Binding {

    public final Context context;
    public final Messenger messenger;

    public Binding(Context context, Messenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }
}
