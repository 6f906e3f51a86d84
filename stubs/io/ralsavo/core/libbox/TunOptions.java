// Stand-in for the core's tun options, read from the config's tun inbound.
package io.ralsavo.core.libbox;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TunOptions {
    private final JSONObject tun;
    private final String dnsServer;

    TunOptions(JSONObject tun, String dnsServer) {
        this.tun = tun;
        this.dnsServer = dnsServer;
    }

    public int getMTU() {
        return tun.optInt("mtu", 9000);
    }

    public boolean getAutoRoute() {
        return tun.optBoolean("auto_route");
    }

    public StringBox getDNSServerAddress() {
        return new StringBox(dnsServer);
    }

    public RoutePrefixIterator getInet4Address() {
        return prefixes("inet4_address");
    }

    public RoutePrefixIterator getInet4RouteAddress() {
        return prefixes("route_address");
    }

    public RoutePrefixIterator getInet4RouteExcludeAddress() {
        return prefixes("route_exclude_address");
    }

    /** The ranges to route where exclusions can't be set: the routes, or all of IPv4 without any. */
    public RoutePrefixIterator getInet4RouteRange() {
        RoutePrefixIterator routes = getInet4RouteAddress();
        return routes.hasNext() ? routes : new RoutePrefixIterator(new JSONArray().put("0.0.0.0/0"));
    }

    private RoutePrefixIterator prefixes(String key) {
        JSONArray list = tun.optJSONArray(key);
        return new RoutePrefixIterator(list == null ? new JSONArray() : list);
    }
}
