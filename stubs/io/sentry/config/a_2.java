// Stand-in for helpers that R8 merged into one class: receiver registration and permission calls
// (ContextCompat, ActivityCompat), the connectivity manager and a required-value check.
package io.sentry.config;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.norvavan.osase_app.Application;

public final class a_2 {
    private a_2() {
    }

    public static void F(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, flags);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static ConnectivityManager p() {
        return (ConnectivityManager) Application.connectivityManager.getValue();
    }

    public static void G(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static Boolean K(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static <T> T H(T value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
