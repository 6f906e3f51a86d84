/*
 * Wraps a native record of two flags, the TUN switch and strict routing, which are read and
 * written through native accessors. Construction registers the handle with Seq, either for a given
 * reference number or for one made by __New, and the static block makes Config load the native
 * side first. Equality, hashing and the text form come from the two flag values alone.
 */
package io.ralsavo.core.config;

import go.Seq;

import java.util.Arrays;

// Class InboundOptions holds inbound options of configuration
public final class InboundOptions implements Seq.Proxy {
    static {
        Config.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public InboundOptions(int RefNum) {
        this.refnum = RefNum;
        Seq.trackGoRef(RefNum, this);
    }

    public InboundOptions() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public final native boolean getEnableTun();

    public final native boolean getStrictRoute();

    public final native void setEnableTun(boolean p0);

    public final native void setStrictRoute(boolean p0);

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof InboundOptions)) {
            return false;
        }
        InboundOptions proxy = (InboundOptions) obj;
        if (this.getEnableTun() != proxy.getEnableTun())
            return false;
        if (this.getStrictRoute() != proxy.getStrictRoute())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {getEnableTun(), getStrictRoute()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("InboundOptions").append("{");
        b.append("EnableTun:").append(getEnableTun()).append(",");
        b.append("StrictRoute:").append(getStrictRoute()).append(",");
        // With both flags set, the result reads InboundOptions{EnableTun:true,StrictRoute:true,},
        // including the comma before the closing brace.
        return b.append("}").toString();
    }
}
