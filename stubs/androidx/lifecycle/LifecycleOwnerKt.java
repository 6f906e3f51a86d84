// Stand-in for androidx.lifecycle's lifecycleScope: one main-thread coroutine scope per owner,
// which here is the Flutter activity stand-in, not a LifecycleOwner.
package androidx.lifecycle;

import java.util.Map;
import java.util.WeakHashMap;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class LifecycleOwnerKt {
    private static final Map<Object, CoroutineScope> scopes = new WeakHashMap<>();

    private LifecycleOwnerKt() {
    }

    public static synchronized CoroutineScope getLifecycleScope(Object owner) {
        return scopes.computeIfAbsent(owner, key -> CoroutineScopeKt.MainScope());
    }
}
