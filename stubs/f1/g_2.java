// Stand-in for Kotlin's Lazy: the value is computed once, on first use, under a lock.
package f1;

import java.util.function.Supplier;

public final class g_2 {
    private Supplier<?> initializer;
    private Object value;

    public g_2(Supplier<?> initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
