// Stand-in for the Kotlin runtime's null checks (Intrinsics), under the name the app's code calls.
package q1;

public final class i {
    private i() {
    }

    /** Checks a parameter: throws when it is null. */
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** Checks the value of an expression that must not be null. */
    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
