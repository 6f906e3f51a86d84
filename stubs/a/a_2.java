// Stand-in for Kotlin's lazy { } factory.
package a;

import f1.g_2;

import java.util.function.Supplier;

public final class a_2 {
    private a_2() {
    }

    public static g_2 M(Supplier<?> initializer) {
        return new g_2(initializer);
    }
}
