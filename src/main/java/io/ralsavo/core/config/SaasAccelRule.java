/*
 * Wraps a native acceleration rule made of an ID, a name and an address, which are read and
 * written through native accessors. A handle is created around a given reference number or a fresh
 * one from __New and registered with Seq. The static block first makes Config load and initialize
 * the native side. equals checks ID, name and address in turn with null-aware string comparison,
 * and hashCode and toString read the same three values.
 */
package io.ralsavo.core.config;

import go.Seq;

import java.util.Arrays;

// Class SaasAccelRule represents the accelerating rule list
public final class SaasAccelRule implements Seq.Proxy {
    static {
        // Touching Config triggers its static block once per class loader, so native setup has run
        // before any accessor below.
        Config.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public SaasAccelRule(int RefNum) {
        this.refnum = RefNum;
        Seq.trackGoRef(RefNum, this);
    }

    public SaasAccelRule() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public final native java.lang.String getAddress();

    public final native long getID();

    public final native java.lang.String getName();

    public final native void setAddress(java.lang.String p0);

    public final native void setID(long p0);

    public final native void setName(java.lang.String p0);

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SaasAccelRule)) {
            return false;
        }
        SaasAccelRule proxy = (SaasAccelRule) obj;
        if (this.getID() != proxy.getID())
            return false;
        java.lang.String thisValue = this.getName();
        java.lang.String otherValue = proxy.getName();
        if (thisValue == null) {
            if (otherValue != null) {
                return false;
            }
        } else if (!thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = this.getAddress();
        otherValue = proxy.getAddress();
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
        // For ID 1 with a null name and a null address, the array is {1L, null, null};
        // Arrays.hashCode accepts null elements and hashes them as 0.
        return Arrays.hashCode(new Object[] {getID(), getName(), getAddress()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SaasAccelRule").append("{");
        b.append("ID:").append(getID()).append(",");
        b.append("Name:").append(getName()).append(",");
        b.append("Address:").append(getAddress()).append(",");
        return b.append("}").toString();
    }
}
