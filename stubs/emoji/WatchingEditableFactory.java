// Stand-in for EmojiCompat's shared editable factory; watcherClass is the layout's change watcher
// that it looks up once.
package emoji;

import android.text.Editable;

public final class WatchingEditableFactory extends Editable.Factory {

    public static final Object lock = new Object();
    public static volatile WatchingEditableFactory instance;
    public static Class<?> watcherClass;
}
