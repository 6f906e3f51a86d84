// Stand-in for R8's null check on an enum that it turned into int codes: 0 stands for null.
package io.flutter.view;

public final class f_2 {
    private f_2() {
    }

    public static void g(int code, String name) {
        if (code == 0) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
