// Stand-in for the permission plugin's manager: permission status from the manifest and the
// granted permissions, the special-permission screens (requests 209 to 214), and the answer to a
// running request once the host activity has reported every outstanding result.
package permission;

import activity.HostActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.HashMap;

import manifest.ManifestPermissions;

import plugin.CallResult;

import shared.CallbackHolder;

public final class PermissionManager implements HostActivity.ResultListener {

    /** The permission id of each special screen, by request code from 209. */
    private static final int[] SPECIAL_IDS = {16, 22, 23, 24, 27, 34};

    private final Context context;
    public final HostActivity activity;
    public int pendingRequestCount;
    public CallbackHolder callback;
    public HashMap<Integer, Integer> requestResults;

    public PermissionManager(Context context, HostActivity activity) {
        this.context = context;
        this.activity = activity;
        if (activity != null) {
            activity.listeners.add(this);
        }
    }

    /** 1 granted, 0 denied or not declared; an id that needs no Android permission is granted. */
    public int checkPermissionStatus(int id) {
        ArrayList<String> names = ManifestPermissions.getManifestNames(context, id);
        if (names == null) {
            return 1;
        }
        if (names.isEmpty()) {
            return 0;
        }
        if (id == 16) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isIgnoringBatteryOptimizations(context.getPackageName()) ? 1 : 0;
        }
        for (String name : names) {
            if (context.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
        }
        return 1;
    }

    /** Opens a special permission's settings screen; its result counts as pending. */
    public void launchSpecialPermissionRequest(int requestCode, String action) {
        Intent intent = new Intent(action);
        // The notification policy screen is not per package.
        if (requestCode != 213) {
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        activity.startActivityForResult(intent, requestCode);
        pendingRequestCount++;
    }

    /** Calendar access is asked for only when both calendar permissions are declared. */
    public boolean canRequestCalendar() {
        return ManifestPermissions.getManifestNames(context, 37).size() == 2;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 24 || callback == null) {
            return;
        }
        for (int index = 0; index < permissions.length; index++) {
            int status = index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            for (int id : ManifestPermissions.idsOf(permissions[index])) {
                requestResults.merge(id, status, Math::min);
            }
        }
        // An empty result means the request was cancelled: nothing more will come.
        pendingRequestCount = grantResults.length == 0 ? 0 : Math.max(0, pendingRequestCount - permissions.length);
        answerWhenDone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < 209 || requestCode > 214 || callback == null) {
            return;
        }
        int id = SPECIAL_IDS[requestCode - 209];
        requestResults.put(id, checkPermissionStatus(id));
        pendingRequestCount--;
        answerWhenDone();
    }

    private void answerWhenDone() {
        if (pendingRequestCount == 0) {
            ((CallResult) callback.target).success(requestResults);
            callback = null;
        }
    }
}
