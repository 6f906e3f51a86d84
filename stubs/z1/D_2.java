// Stand-in for kotlinx.coroutines' Dispatchers: a is the default dispatcher, c the background (IO) one.
package z1;

import G1.d_2;

public final class D_2 {
    private D_2() {
    }

    public static final d_2 a = new d_2("default");
    public static final d_2 c = new d_2("io");
}
