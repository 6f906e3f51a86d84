/*
 * Hosts the Flutter UI, binds to the VPN service through VpnServiceConnection, and registers the
 * plugins through which Flutter starts and controls it. Status changes and failure alerts reach
 * the UI through two LiveData fields that other code posts to. On newer Android, starting the
 * service may first require the notification permission. The results of that request and of
 * activity result 1001 either start the service with empty arguments or post a typed failure.
 */
package com.norvavan.osase_app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.MutableLiveData;

import constant.Status;

import core.ServiceAlert;
import core.ServiceControlPlugin;
import core.StartServiceTask;
import core.UtilityPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import service.ServiceIntentTask;
import service.VpnServiceConnection;

public final class MainActivity extends FlutterActivity {

    public final VpnServiceConnection serviceConnection = new VpnServiceConnection(this, this);
    /**
     * Starts at Stopped so observers see a status before the service reports one.
     */
    public final MutableLiveData statusLiveData = new MutableLiveData(Status.Stopped);
    /**
     * Holds the latest ServiceAlert; if several are posted before the main thread runs, postValue
     * keeps only the newest.
     */
    public final MutableLiveData messageLiveData = new MutableLiveData(null);

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");

        // Plugins are registered here only when the engine does not come from the host.
        if (delegate == null || !delegate.isFlutterEngineFromHost()) {
            GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
        }

        instance = this;
        VpnServiceConnection connection = serviceConnection;
        Context context = connection.context;
        try {
            // Unbinding first lets a reconfigured engine rebind cleanly; the exception thrown for
            // a connection that was never bound is ignored.
            context.unbindService(connection);
        } catch (IllegalArgumentException ignored) {
        }
        Intent intent;
        try {
            // Blocks the calling thread until the coroutine has built the bind intent.
            intent = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ServiceIntentTask(connection, null));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Intrinsics.checkNotNullExpressionValue(intent, "fun reconnect() {\n      …y.BIND_AUTO_CREATE)\n    }");
        // BIND_AUTO_CREATE creates the service if it is not running, for as long as this binding
        // lasts.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // The plugin gets the activity's lifecycle scope, so its coroutines are cancelled together
        // with the activity.
        flutterEngine.getPlugins().add(new ServiceControlPlugin(LifecycleOwnerKt.getLifecycleScope(this)));
        flutterEngine.getPlugins().add(new UtilityPlugin());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A refusal under request 1001 reports failure type 1, and a refusal under 1010 reports
        // type 2.
        if (requestCode != 1001) {
            if (requestCode == 1010) {
                if (resultCode == RESULT_OK) {
                    startVpnService("", 0, "");
                } else {
                    reportFailure(2, null);
                }
            }
        } else if (resultCode == RESULT_OK) {
            startVpnService("", 0, "");
        } else {
            reportFailure(1, null);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            serviceConnection.context.unbindService(serviceConnection);
        } catch (IllegalArgumentException ignored) {
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        if (requestCode == 1010) {
            // An empty grantResults means the request was cancelled.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                reportFailure(2, null);
            } else {
                startVpnService("", 0, "");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static MainActivity instance = null;

    public final void reportFailure(int type, String message) {
        ServiceAlert.checkType(type, "type");
        ServiceAlert alert = new ServiceAlert(type, message);
        // postValue allows calls from any thread; the alert reaches observers on the main thread.
        this.messageLiveData.postValue(alert);
    }

    public final void startVpnService(String path, int enableKey, String config) {
        // On Android 13 and later, disabled notifications lead to a permission request under code
        // 1010 instead of a start; onRequestPermissionsResult then resumes the start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !((NotificationManager) Application.notificationManager.getValue()).areNotificationsEnabled()) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1010);
            return;
        }
        // Retries from the result handlers pass an empty path, a zero key and an empty config, and
        // the arguments go unchanged into StartServiceTask.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new StartServiceTask(this, path, enableKey, config, null));
    }
}
