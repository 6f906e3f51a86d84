package com.norvavan.osase_app;

import android.content.Context;

import core.SystemServices;

import f1.g_2;

import go.Seq;

public final class Application extends android.app.Application {

    public static Application instance;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The instance is set here rather than in onCreate because attachBaseContext runs first,
        // so code that runs during early startup can already reach the instance.
        instance = this;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Seq gets the application context before any Go-bound call runs.
        Seq.setContext(this);
    }

    public static final g_2 notificationManager = a.a_2.M(SystemServices.NOTIFICATION_MANAGER);
    public static final g_2 connectivityManager = a.a_2.M(SystemServices.CONNECTIVITY_MANAGER);

    public static final g_2 packageManager = a.a_2.M(SystemServices.PACKAGE_MANAGER);
    public static final g_2 powerManager = a.a_2.M(SystemServices.POWER_MANAGER);

    static {
        a.a_2.M(SystemServices.WIFI_MANAGER);
    }
}
