// Stand-in for ContextCompat's system service lookup.
package shared;

import android.content.Context;
import android.location.LocationManager;

public final class SystemServices {
    private SystemServices() {
    }

    public static Object locationManager(Context context) {
        return context.getSystemService(LocationManager.class);
    }
}
