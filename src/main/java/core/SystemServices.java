package core;

import android.content.Context;

import com.norvavan.osase_app.Application;

import java.util.function.Supplier;

/**
 * The initializers of Application's lazy system services.
 */
public final class SystemServices {

    private SystemServices() {
    }

    public static final Supplier<Object> NOTIFICATION_MANAGER = () -> Application.instance.getSystemService(Context.NOTIFICATION_SERVICE);
    public static final Supplier<Object> CONNECTIVITY_MANAGER = () -> Application.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
    public static final Supplier<Object> PACKAGE_MANAGER = () -> Application.instance.getPackageManager();
    public static final Supplier<Object> POWER_MANAGER = () -> Application.instance.getSystemService(Context.POWER_SERVICE);
    public static final Supplier<Object> WIFI_MANAGER = () -> Application.instance.getSystemService(Context.WIFI_SERVICE);
}
