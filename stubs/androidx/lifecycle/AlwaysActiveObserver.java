// Stand-in for LiveData's always-active observer wrapper.
package androidx.lifecycle;

import kotlin.jvm.functions.Function1;

public final class AlwaysActiveObserver {
    private final MutableLiveData liveData;
    private final Function1<Object, Object> observer;
    boolean mActive;

    public AlwaysActiveObserver(MutableLiveData liveData, Function1<Object, Object> observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    /** Sets the wrapper active or not; an active one gets the current value, if there is one. */
    public void activeStateChanged(boolean active) {
        this.mActive = active;
        Object value = liveData.mData;
        if (active && value != MutableLiveData.NOT_SET) {
            observer.invoke(value);
        }
    }
}
