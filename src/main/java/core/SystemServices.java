/*
 * Holds one lambda per system manager; each fetches its manager from the application singleton
 * only when invoked, and the caller casts the Object result.
 */
package core;

import android.content.Context;

import com.norvavan.osase_app.Application;

import kotlin.jvm.functions.Function0;

/**
 * The initializers of Application's lazy system services.
 */
public final class SystemServices {

    private SystemServices() {
    }

    /**
     * Each lambda reads Application.instance when run, so none may be invoked before the
     * application has been created.
     */
    public static final Function0<Object> NOTIFICATION_MANAGER = () -> Application.instance.getSystemService(Context.NOTIFICATION_SERVICE);
    public static final Function0<Object> CONNECTIVITY_MANAGER = () -> Application.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
    public static final Function0<Object> PACKAGE_MANAGER = () -> Application.instance.getPackageManager();
    public static final Function0<Object> POWER_MANAGER = () -> Application.instance.getSystemService(Context.POWER_SERVICE);
    public static final Function0<Object> WIFI_MANAGER = () -> Application.instance.getSystemService(Context.WIFI_SERVICE);
}
