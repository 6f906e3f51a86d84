// Stand-in for androidx.arch.core's SafeIterableMap: a linked list of entries from mStart to
// mEnd, mSize of them. The app links new entries itself, so the fields are open.
package androidx.arch.core.internal;

public final class SafeIterableMap {
    public Entry mStart;
    public Entry mEnd;
    public int mSize;

    /** The entry of this key, or null. */
    public Entry get(Object key) {
        Entry entry = mStart;
        while (entry != null && !entry.mKey.equals(key)) {
            entry = entry.mNext;
        }
        return entry;
    }

    /** An entry: its key, its value and its neighbours. */
    public static final class Entry {
        public final Object mKey;
        public final Object mValue;
        public Entry mNext;
        public Entry mPrevious;

        public Entry(Object key, Object value) {
            this.mKey = key;
            this.mValue = value;
        }
    }
}
