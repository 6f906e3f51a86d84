/*
 * Wraps a native connection record of six fields: ID, POP address, Trojan port and password, an
 * outbound-profile flag and a protocol string, all stored and read on the native side.
 * Construction registers the handle with Seq using a supplied reference number or a fresh one from
 * __New. The static block makes sure Config has loaded and initialized the native library first.
 * equals, hashCode and toString each read all six fields in the same order, so results match
 * across handles holding equal values whatever their reference numbers.
 */
package io.ralsavo.core.config;

import go.Seq;

import java.util.Arrays;

// Class PopConnection represents a proxy connection
public final class PopConnection implements Seq.Proxy {
    static {
        Config.touch();
    }

    private final int refnum;

    /**
     * Raises the count Seq keeps for this reference number on behalf of this handle and returns
     * the number so it can be handed to native code.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public PopConnection(int RefNum) {
        this.refnum = RefNum;
        Seq.trackGoRef(RefNum, this);
    }

    /**
     * Asks __New for a new native object and tracks its reference number.
     */
    public PopConnection() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public final native long getID();

    public final native boolean getIsOutboundProfile();

    public final native java.lang.String getPopAddress();

    public final native java.lang.String getProtocol();

    public final native java.lang.String getTrojanPassword();

    public final native long getTrojanPort();

    public final native void setID(long p0);

    public final native void setIsOutboundProfile(boolean p0);

    public final native void setPopAddress(java.lang.String p0);

    public final native void setProtocol(java.lang.String p0);

    public final native void setTrojanPassword(java.lang.String p0);

    public final native void setTrojanPort(long p0);

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PopConnection)) {
            return false;
        }
        // Fields are compared one by one, returning at the first mismatch; each string uses the
        // null-aware check in which two nulls count as equal.
        PopConnection proxy = (PopConnection) obj;
        if (this.getID() != proxy.getID())
            return false;
        java.lang.String thisValue = this.getPopAddress();
        java.lang.String otherValue = proxy.getPopAddress();
        if (thisValue == null) {
            if (otherValue != null) {
                return false;
            }
        } else if (!thisValue.equals(otherValue)) {
            return false;
        }
        if (this.getTrojanPort() != proxy.getTrojanPort())
            return false;
        thisValue = this.getTrojanPassword();
        otherValue = proxy.getTrojanPassword();
        if (thisValue == null) {
            if (otherValue != null) {
                return false;
            }
        } else if (!thisValue.equals(otherValue)) {
            return false;
        }
        if (this.getIsOutboundProfile() != proxy.getIsOutboundProfile())
            return false;
        thisValue = this.getProtocol();
        otherValue = proxy.getProtocol();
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
        // Uses the same six values as equals, in the same order and boxed for Arrays.hashCode, so
        // equal records hash alike.
        return Arrays.hashCode(new Object[] {getID(), getPopAddress(), getTrojanPort(), getTrojanPassword(), getIsOutboundProfile(), getProtocol()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PopConnection").append("{");
        b.append("ID:").append(getID()).append(",");
        b.append("PopAddress:").append(getPopAddress()).append(",");
        b.append("TrojanPort:").append(getTrojanPort()).append(",");
        b.append("TrojanPassword:").append(getTrojanPassword()).append(",");
        b.append("IsOutboundProfile:").append(getIsOutboundProfile()).append(",");
        b.append("Protocol:").append(getProtocol()).append(",");
        return b.append("}").toString();
    }
}
