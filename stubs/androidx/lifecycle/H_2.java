// Stand-in for androidx.lifecycle's lifecycleScope: one coroutine scope per lifecycle owner.
package androidx.lifecycle;

import java.util.Map;
import java.util.WeakHashMap;

import z1.N_2;

public final class H_2 {
    private static final Map<Object, N_2> scopes = new WeakHashMap<>();

    private H_2() {
    }

    public static synchronized N_2 e(Object owner) {
        return scopes.computeIfAbsent(owner, key -> new N_2());
    }
}
