// Stand-in for LiveData's always-active observer wrapper.
package androidx.lifecycle;

import kotlin.jvm.functions.Function1;

public final class y_2 {
    private final z_2 liveData;
    private final Function1<Object, Object> observer;
    boolean active;

    public y_2(z_2 liveData, Function1<Object, Object> observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    /** Sets the wrapper active or not; an active one gets the current value, if there is one. */
    public void a(boolean active) {
        this.active = active;
        Object value = liveData.e;
        if (active && value != z_2.k) {
            observer.invoke(value);
        }
    }
}
