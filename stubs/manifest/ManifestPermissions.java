// Stand-in for the permission plugin's table from permission ids to Android permissions, for
// the ids that the app's code names, kept to those that the app's manifest declares.
package manifest;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ManifestPermissions {

    private static final String[][] NAMES = new String[38][];

    static {
        String[] calendar = {"android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR"};
        String[] location = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        NAMES[0] = calendar;
        NAMES[37] = calendar;
        NAMES[3] = location;
        NAMES[5] = location;
        // Background location is listed on every Android version here; the permission plugin adds
        // it only from Android 10.
        NAMES[4] = new String[] {location[0], location[1], "android.permission.ACCESS_BACKGROUND_LOCATION"};
        NAMES[8] = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"};
        NAMES[16] = new String[] {"android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"};
        NAMES[21] = new String[] {"android.permission.BLUETOOTH"};
        NAMES[22] = new String[] {"android.permission.MANAGE_EXTERNAL_STORAGE"};
        NAMES[23] = new String[] {"android.permission.SYSTEM_ALERT_WINDOW"};
        NAMES[24] = new String[] {"android.permission.REQUEST_INSTALL_PACKAGES"};
        NAMES[27] = new String[] {"android.permission.ACCESS_NOTIFICATION_POLICY"};
        NAMES[34] = new String[] {"android.permission.SCHEDULE_EXACT_ALARM"};
    }

    private ManifestPermissions() {
    }

    /** The declared permissions of an id; null for an id that needs no Android permission. */
    public static ArrayList<String> getManifestNames(Context context, int id) {
        // An id without an entry gives null here, which checkPermissionStatus counts as granted;
        // the plugin maps more ids, such as camera.
        String[] names = id >= 0 && id < NAMES.length ? NAMES[id] : null;
        if (names == null) {
            return null;
        }
        List<String> declared = Arrays.asList(declared(context));
        ArrayList<String> result = new ArrayList<>();
        for (String name : names) {
            if (declared.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /** The ids whose permissions include this one. */
    public static List<Integer> idsOf(String permission) {
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < NAMES.length; id++) {
            if (NAMES[id] != null && Arrays.asList(NAMES[id]).contains(permission)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static String[] declared(Context context) {
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested == null ? new String[0] : requested;
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }
}
