/*
 * Wraps a native rule package of five fields: ID, name, domain URL, CIDR URL and version, all held
 * on the native side and reached through native getters and setters. The handle is registered with
 * Seq under a reference number that is either supplied or created by __New. Loading the class
 * first forces Config to load and initialize the native library. equals, hashCode and toString
 * each walk ID, name, domain URL, CIDR URL and version in that order, so they agree with one
 * another.
 */
package io.ralsavo.core.config;

import go.Seq;

import java.util.Arrays;

// Class SaasAccelRulePackage represents the accelerating rule package
public final class SaasAccelRulePackage implements Seq.Proxy {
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
     * Adopts a reference number that already names a native object rather than creating one.
     */
    public SaasAccelRulePackage(int RefNum) {
        this.refnum = RefNum;
        Seq.trackGoRef(RefNum, this);
    }

    public SaasAccelRulePackage() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public final native java.lang.String getCIDRUrl();

    public final native java.lang.String getDomainUrl();

    public final native long getID();

    public final native java.lang.String getName();

    public final native long getVersion();

    public final native void setCIDRUrl(java.lang.String p0);

    public final native void setDomainUrl(java.lang.String p0);

    public final native void setID(long p0);

    public final native void setName(java.lang.String p0);

    public final native void setVersion(long p0);

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SaasAccelRulePackage)) {
            return false;
        }
        SaasAccelRulePackage proxy = (SaasAccelRulePackage) obj;
        // IDs compare first, so records that differ only in version still pass the three string
        // checks before version decides; for example, version 3 against version 4 returns false at
        // the last step.
        if (this.getID() != proxy.getID())
            return false;
        String thisValue = this.getName();
        String otherValue = proxy.getName();
        if (thisValue == null) {
            if (otherValue != null) {
                return false;
            }
        } else if (!thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = this.getDomainUrl();
        otherValue = proxy.getDomainUrl();
        if (thisValue == null) {
            if (otherValue != null) {
                return false;
            }
        } else if (!thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = this.getCIDRUrl();
        otherValue = proxy.getCIDRUrl();
        if (thisValue == null) {
            if (otherValue != null) {
                return false;
            }
        } else if (!thisValue.equals(otherValue)) {
            return false;
        }
        if (this.getVersion() != proxy.getVersion())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {getID(), getName(), getDomainUrl(), getCIDRUrl(), getVersion()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SaasAccelRulePackage").append("{");
        b.append("ID:").append(getID()).append(",");
        b.append("Name:").append(getName()).append(",");
        b.append("DomainUrl:").append(getDomainUrl()).append(",");
        b.append("CIDRUrl:").append(getCIDRUrl()).append(",");
        // Version is appended last with a trailing comma, giving for example ...Version:3,}.
        b.append("Version:").append(getVersion()).append(",");
        return b.append("}").toString();
    }
}
