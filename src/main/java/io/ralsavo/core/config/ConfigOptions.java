/*
 * Wraps a natively held options record that holds an active SaaS ID and two flags. Each getter and
 * setter crosses into native code, so the values live only on the native side. A handle is built
 * either around an existing reference number or by asking __New for a fresh one, and both paths
 * register it with Seq before any accessor runs. equals, hashCode and toString read all three
 * fields through the getters, so two handles with different refnums but equal values compare
 * equal.
 */
package io.ralsavo.core.config;

import go.Seq;

import java.util.Arrays;

// Class ConfigOptions having options keys-values for configuration
public final class ConfigOptions implements Seq.Proxy {
    static {
        Config.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public ConfigOptions(int RefNum) {
        this.refnum = RefNum;
        Seq.trackGoRef(RefNum, this);
    }

    public ConfigOptions() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public final native long getActiveSaasID();
    // intelligent diversion is enabled or not
    public final native boolean getIntelligentDiversion();
    // remote DNS mode is enabled or not
    public final native boolean getRemoteDNS();

    public final native void setActiveSaasID(long p0);

    public final native void setIntelligentDiversion(boolean p0);

    public final native void setRemoteDNS(boolean p0);

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ConfigOptions)) {
            return false;
        }
        ConfigOptions proxy = (ConfigOptions) obj;
        if (this.getActiveSaasID() != proxy.getActiveSaasID())
            return false;
        if (this.getIntelligentDiversion() != proxy.getIntelligentDiversion())
            return false;
        if (this.getRemoteDNS() != proxy.getRemoteDNS())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Boxes the same three values equals checks, so handles holding for example ID 5, false,
        // true hash alike.
        return Arrays.hashCode(new Object[] {getActiveSaasID(), getIntelligentDiversion(), getRemoteDNS()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ConfigOptions").append("{");
        b.append("ActiveSaasID:").append(getActiveSaasID()).append(",");
        b.append("IntelligentDiversion:").append(getIntelligentDiversion()).append(",");
        b.append("RemoteDNS:").append(getRemoteDNS()).append(",");
        return b.append("}").toString();
    }
}
