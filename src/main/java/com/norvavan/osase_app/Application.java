/*
 * Holds the process-wide application object and system service handles that are resolved only on
 * first use, and hands the application context to the Go binding layer at startup.
 */
package com.norvavan.osase_app;

import android.content.Context;

import core.SystemServices;

import go.Seq;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class Application extends android.app.Application {

    public static Application instance;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate so the static handle exists as early as the base
        // context does.
        instance = this;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Seq.setContext(this);
    }

    public static final Lazy notificationManager = LazyKt.lazy(SystemServices.NOTIFICATION_MANAGER);
    public static final Lazy connectivityManager = LazyKt.lazy(SystemServices.CONNECTIVITY_MANAGER);

    public static final Lazy packageManager = LazyKt.lazy(SystemServices.PACKAGE_MANAGER);
    public static final Lazy powerManager = LazyKt.lazy(SystemServices.POWER_MANAGER);

    static {
        LazyKt.lazy(SystemServices.WIFI_MANAGER);
    }
}
