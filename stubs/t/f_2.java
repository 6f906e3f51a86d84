// Stand-in for androidx.arch.core's SafeIterableMap: a linked list of entries with head o, tail p, count r.
package t;

public final class f_2 {
    public c_2 o;
    public c_2 p;
    public int r;

    /** The entry of this key, or null. */
    public c_2 h(Object key) {
        c_2 entry = o;
        while (entry != null && !entry.o.equals(key)) {
            entry = entry.q;
        }
        return entry;
    }
}
