// Stand-in for gomobile's go.Seq: loads the native core stand-in (libgojni) and keeps the native
// reference count of each object that a Java proxy holds.
package go;

import android.content.Context;

import java.lang.ref.Cleaner;

public final class Seq {
    private static final Cleaner cleaner = Cleaner.create();
    private static Context context;

    static {
        System.loadLibrary("gojni");
    }

    private Seq() {
    }

    /** A Java proxy of a native object. */
    public interface Proxy {
        int incRefnum();
    }

    /** Loads the library; the static block does the work. */
    public static void touch() {
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    /** Adds a native reference for a proxy handed to the core. */
    public static void incGoRef(int refnum, Proxy proxy) {
        incRef(refnum);
    }

    /** The proxy owns one native reference, dropped once the proxy is collected. */
    public static void trackGoRef(int refnum, Proxy proxy) {
        cleaner.register(proxy, () -> decRef(refnum));
    }

    private static native void incRef(int refnum);

    private static native void decRef(int refnum);
}
