// Stand-in for the API 33 resolve-flags helper.
package shared;

import android.content.pm.PackageManager;

public final class ResolveFlagsCompat {
    private ResolveFlagsCompat() {
    }

    public static PackageManager.ResolveInfoFlags noFlags() {
        return PackageManager.ResolveInfoFlags.of(0);
    }
}
