/*
 * Wraps API 33 calls used to build the tun: package-info flags, IP prefixes, and routes added to
 * or excluded from a VpnService.Builder. Each method forwards one call unchanged.
 */
package service;

import android.content.pm.PackageManager;
import android.net.IpPrefix;
import android.net.VpnService;

import java.net.InetAddress;

/**
 * Calls of API 33 and later.
 */
public final class Api33Compat {

    private Api33Compat() {
    }

    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0);
    }

    public static IpPrefix ipPrefix(InetAddress address, int prefixLength) {
        return new IpPrefix(address, prefixLength);
    }

    public static void addRoute(VpnService.Builder builder, IpPrefix prefix) {
        builder.addRoute(prefix);
    }

    public static void excludeRoute(VpnService.Builder builder, IpPrefix prefix) {
        builder.excludeRoute(prefix);
    }
}
