/*
 * Wraps a native outbound entry with an ID, a name and a password, each read and written through
 * native methods. Construction registers the handle with Seq under either a supplied reference
 * number or one returned by __New, after the static block has made Config load and initialize the
 * native side. equals compares ID, then name, then password, treating two null strings as equal,
 * and hashCode combines the same three values so it agrees with equals.
 */
package io.ralsavo.core.config;

import go.Seq;

import java.util.Arrays;

// Class outbound represents outbound of configuration
public final class Outbounds implements Seq.Proxy {
    static {
        Config.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps a reference number that already names a native object instead of creating a new one.
     */
    public Outbounds(int RefNum) {
        this.refnum = RefNum;
        Seq.trackGoRef(RefNum, this);
    }

    public Outbounds() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public final native long getID();

    public final native java.lang.String getName();

    public final native java.lang.String getPassword();

    public final native void setID(long p0);

    public final native void setName(java.lang.String p0);

    public final native void setPassword(java.lang.String p0);

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Outbounds)) {
            return false;
        }
        Outbounds proxy = (Outbounds) obj;
        if (this.getID() != proxy.getID())
            return false;
        java.lang.String thisValue = this.getName();
        java.lang.String otherValue = proxy.getName();
        // A null name matches only another null name; otherwise String.equals decides, so a null
        // on the other side alone gives false.
        if (thisValue == null) {
            if (otherValue != null) {
                return false;
            }
        } else if (!thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = this.getPassword();
        otherValue = proxy.getPassword();
        if (thisValue == null) {
            if (otherValue != null) {
                return false;
            }
        } else if (!thisValue.equals(otherValue)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {getID(), getName(), getPassword()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Outbounds").append("{");
        b.append("ID:").append(getID()).append(",");
        b.append("Name:").append(getName()).append(",");
        b.append("Password:").append(getPassword()).append(",");
        return b.append("}").toString();
    }
}
