// Stand-in for a runnable class that R8 merged; tag 3, the only one used, hands a typeface to the callback.
package callbacks;

import android.graphics.Typeface;

import shared.TaggedHandler;

public final class TaggedRunnable implements Runnable {

    private final TaggedHandler callback;
    private final Object value;

    public TaggedRunnable(TaggedHandler callback, int tag, Object value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved((Typeface) value);
    }
}
