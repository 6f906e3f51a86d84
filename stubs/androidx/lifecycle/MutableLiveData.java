// Stand-in for androidx.lifecycle's MutableLiveData: mData holds the value (NOT_SET when unset),
// mObservers the observers. The app registers its observer itself, so the fields are open.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.internal.SafeIterableMap;

public class MutableLiveData {
    public static final Object NOT_SET = new Object();

    public final SafeIterableMap mObservers = new SafeIterableMap();
    public volatile Object mData;

    public MutableLiveData(Object initial) {
        this.mData = initial;
    }

    /** Throws unless called on the main thread. */
    public static void assertMainThread(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    /** The value is set on the main thread. */
    public void postValue(Object value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    /** Sets the value and hands it to every active observer. */
    public void setValue(Object value) {
        assertMainThread("setValue");
        this.mData = value;
        for (SafeIterableMap.Entry entry = mObservers.mStart; entry != null; entry = entry.mNext) {
            AlwaysActiveObserver wrapper = (AlwaysActiveObserver) entry.mValue;
            if (wrapper.mActive) {
                wrapper.activeStateChanged(true);
            }
        }
    }
}
