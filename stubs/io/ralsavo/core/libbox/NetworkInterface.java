// Stand-in for the core's description of a network interface.
package io.ralsavo.core.libbox;

import java.util.List;

public final class NetworkInterface {
    public int index;
    public int mtu;
    public String name;
    public List<String> addresses;
}
