// Stand-in for an entry of androidx.arch.core's SafeIterableMap: o key, p value, q next, r previous.
package t;

public final class c_2 {
    public final Object o;
    public final Object p;
    public c_2 q;
    public c_2 r;

    public c_2(Object key, Object value) {
        this.o = key;
        this.p = value;
    }
}
