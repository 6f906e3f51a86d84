/*
 * Wraps a native SaaS response made of an ID, a name and an app global acceleration flag, each
 * read and written through native methods. Construction registers the handle with Seq under a
 * supplied or newly created reference number, after Config's static block has loaded and
 * initialized the native side. equals compares ID, then name with nulls treated as equal, then the
 * flag, and hashCode and toString use the same three values.
 */
package io.ralsavo.core.config;

import go.Seq;

import java.util.Arrays;

// Class SaasResponse represents a SaaS response
public final class SaasResponse implements Seq.Proxy {
    static {
        Config.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public SaasResponse(int RefNum) {
        this.refnum = RefNum;
        Seq.trackGoRef(RefNum, this);
    }

    public SaasResponse() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public final native long getID();

    public final native boolean getIsAppGlobalAccel();

    public final native java.lang.String getName();

    public final native void setID(long p0);

    public final native void setIsAppGlobalAccel(boolean p0);

    public final native void setName(java.lang.String p0);

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SaasResponse)) {
            return false;
        }
        SaasResponse proxy = (SaasResponse) obj;
        if (this.getID() != proxy.getID())
            return false;
        // If both names are null the check passes and the flag decides; for example, ID 2, null,
        // true against ID 2, null, false returns false.
        String thisValue = this.getName();
        String otherValue = proxy.getName();
        if (thisValue == null) {
            if (otherValue != null) {
                return false;
            }
        } else if (!thisValue.equals(otherValue)) {
            return false;
        }
        if (this.getIsAppGlobalAccel() != proxy.getIsAppGlobalAccel())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {getID(), getName(), getIsAppGlobalAccel()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SaasResponse").append("{");
        b.append("ID:").append(getID()).append(",");
        b.append("Name:").append(getName()).append(",");
        b.append("IsAppGlobalAccel:").append(getIsAppGlobalAccel()).append(",");
        return b.append("}").toString();
    }
}
