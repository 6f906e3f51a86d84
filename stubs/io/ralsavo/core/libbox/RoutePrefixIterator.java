// Stand-in for the core's iterator over address prefixes written as "address/length".
package io.ralsavo.core.libbox;

import org.json.JSONArray;

public final class RoutePrefixIterator {
    private final JSONArray prefixes;
    private int index;

    RoutePrefixIterator(JSONArray prefixes) {
        this.prefixes = prefixes;
    }

    public boolean hasNext() {
        return index < prefixes.length();
    }

    public RoutePrefix next() {
        String prefix = prefixes.optString(index++);
        int slash = prefix.indexOf('/');
        return new RoutePrefix(prefix.substring(0, slash), Integer.parseInt(prefix.substring(slash + 1)));
    }
}
