// Stand-in for the generated plugin registrant; this app has no generated plugins to register.
package I0;

import O0.c_2;

public final class a_2 {
    private a_2() {
    }

    public static void F(c_2 engine) {
    }
}
