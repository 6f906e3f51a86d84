package com.norvavan.osase_app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.norvavan.osase_app.bg.VPNService;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import plugin.Call;
import plugin.StandardCallCodec;

/** What Android does for the app under Robolectric: binds and starts VPNService, runs the loopers. */
public final class HostAccess {
    public static VPNService service;

    /** Creates VPNService and answers the app's binds with its binder. */
    public static VPNService createService() {
        service = Robolectric.buildService(VPNService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), VPNService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            bind, new ComponentName(RuntimeEnvironment.getApplication(), VPNService.class), service.onBind(bind));
        return service;
    }

    /** Starts the app's main screen with the service to bind; binds are not starts. */
    public static MainActivity startApp() throws InterruptedException {
        createService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return activity;
    }

    /** Hands the app's service starts to the service, then lets everything run. */
    public static Intent deliverStart() throws InterruptedException {
        settle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (start != null) {
            service.onStartCommand(start, 0, 1);
            settle();
        }
        return start;
    }

    /** Runs the background tasks and the main looper until both are idle. */
    public static void settle() throws InterruptedException {
        for (int round = 0; round < 4; round++) {
            CountDownLatch done = new CountDownLatch(1);
            Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, done::countDown);
            done.await(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls a method on an engine channel as the Dart side does; answers the decoded envelope. */
    public static List<?> call(MainActivity activity, String channel, String method, Object arguments) throws InterruptedException {
        Object[] reply = new Object[1];
        activity.engine.messenger.send(channel, StandardCallCodec.INSTANCE.encodeMethodCall(new Call(method, arguments)),
            message -> reply[0] = message == null ? null : StandardCallCodec.INSTANCE.decode((ByteBuffer) message));
        settle();
        return (List<?>) reply[0];
    }
}
