// Stand-in for a callback class that R8 merged: a method-channel handler (22 text input and 15
// localization, engine features that this host lacks, answer not implemented; 23 hands calls to
// the endpoint of the handler in target, or to delegate when set) and a font request callback
// that keeps what it was given.
package shared;

import android.graphics.Typeface;

import io.sentry.internal.debugmeta.MultiPurposeHandler;

import plugin.Call;
import plugin.CallHandler;
import plugin.CallResult;

public final class TaggedHandler implements CallHandler {

    private final int tag;
    private final Object target;
    public TaggedHandler delegate;
    public Typeface typeface;
    public int failure;

    public TaggedHandler(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public void onMethodCall(Call call, CallResult result) {
        if (delegate != null) {
            delegate.onMethodCall(call, result);
        } else if (tag == 23) {
            ((CallHandler) ((MultiPurposeHandler) target).primary).onMethodCall(call, result);
        } else {
            result.notImplemented();
        }
    }

    public void onTypefaceRetrieved(Typeface typeface) {
        this.typeface = typeface;
    }

    public void onTypefaceRequestFailed(int reason) {
        this.failure = reason;
    }
}
