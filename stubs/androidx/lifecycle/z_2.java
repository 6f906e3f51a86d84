// Stand-in for androidx.lifecycle's LiveData: e holds the value (k when unset), b the observers.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import t.c_2;
import t.f_2;

public class z_2 {
    public static final Object k = new Object();

    public final f_2 b = new f_2();
    public volatile Object e;

    public z_2(Object initial) {
        this.e = initial;
    }

    /** Throws unless called on the main thread. */
    public static void a(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    /** postValue: the value is set on the main thread. */
    public void c(Object value) {
        new Handler(Looper.getMainLooper()).post(() -> d(value));
    }

    /** setValue: sets the value and hands it to every active observer. */
    public void d(Object value) {
        a("setValue");
        this.e = value;
        for (c_2 entry = b.o; entry != null; entry = entry.q) {
            y_2 wrapper = (y_2) entry.p;
            if (wrapper.active) {
                wrapper.a(true);
            }
        }
    }
}
