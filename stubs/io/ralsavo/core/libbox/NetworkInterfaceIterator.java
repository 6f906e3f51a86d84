// Stand-in for the core's iterator over the platform's network interfaces.
package io.ralsavo.core.libbox;

public interface NetworkInterfaceIterator {
    boolean hasNext();

    NetworkInterface next() throws Exception;
}
