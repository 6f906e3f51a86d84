// Stand-in for the font request's failure delivery.
package fonts;

import shared.TaggedHandler;

public final class FailureRunnable implements Runnable {

    private final TaggedHandler callback;
    private final int reason;

    public FailureRunnable(TaggedHandler callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
