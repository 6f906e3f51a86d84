/*
 * Wraps PackageManager.getPackageUid from API 24, with flags 0; an unknown package throws
 * NameNotFoundException.
 */
package service;

import android.content.pm.PackageManager;

/**
 * Calls of API 24 and later.
 */
public final class Api24Compat {

    private Api24Compat() {
    }

    public static int getPackageUid(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageUid(packageName, 0);
    }
}
