/*
 * Adapts a java.net enumeration of the host's interfaces to the core's iterator. hasNext and next
 * walk the enumeration once, and each step copies the index, MTU, name and addresses into a new
 * core NetworkInterface.
 */
package service;

import io.ralsavo.core.libbox.NetworkInterface;
import io.ralsavo.core.libbox.NetworkInterfaceIterator;

import java.net.InterfaceAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Hands the host's network interfaces to the core. kind is the iterator's role; 0, the only one
 * used, lists network interfaces.
 */
public final class InterfaceIterator implements NetworkInterfaceIterator {

    private final Enumeration<java.net.NetworkInterface> interfaces;

    public InterfaceIterator(int kind, Enumeration<java.net.NetworkInterface> interfaces) {
        this.interfaces = interfaces;
    }

    @Override
    public boolean hasNext() {
        return interfaces.hasMoreElements();
    }

    @Override
    public NetworkInterface next() throws SocketException {
        // nextElement throws NoSuchElementException past the end, so the core must check hasNext
        // first.
        java.net.NetworkInterface source = interfaces.nextElement();
        NetworkInterface result = new NetworkInterface();
        result.index = source.getIndex();
        result.mtu = source.getMTU();
        result.name = source.getName();
        result.addresses = new ArrayList<>();
        for (InterfaceAddress address : source.getInterfaceAddresses()) {
            result.addresses.add(address.getAddress().getHostAddress() + "/" + address.getNetworkPrefixLength());
        }
        return result;
    }
}
