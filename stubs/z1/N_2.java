// Stand-in for a coroutine scope; o is the global scope. Tasks launched in a scope run on their dispatcher.
package z1;

public final class N_2 {
    public static final N_2 o = new N_2();
}
