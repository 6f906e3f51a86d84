/*
 * Exercises MainActivity under Robolectric by driving it the way its Dart side and Android would.
 * Each test starts the app through HostAccess with VPNService bound, then sends method calls on
 * the engine's channels and checks the activity's live data, the activities and services it
 * starts, and the alerts it posts. Replies, status changes and service starts only show up after
 * HostAccess.settle has run the background tasks and the main looper, and HostAccess.call and
 * deliverStart both settle. ShadowVpnService's prepare result decides whether a start opens a
 * consent screen or goes straight to a service start.
 */
package com.norvavan.osase_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.PowerManager;

import com.norvavan.osase_app.bg.ServiceConnection$ServiceCallback;

import constant.Status;

import core.ServiceAlert;
import core.ServiceControlPlugin;
import core.UtilityPlugin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // startApp clears the service starts recorded during setup, so deliverStart in a test only
        // sees starts that the test itself caused.
        activity = HostAccess.startApp();
    }

    /**
     * Only the config varies here; path "/data" and enableKey 1 are fixed, and a later test reads
     * them back as the osase_path, enable_key and patch_config extras.
     */
    private void start(String config) throws Exception {
        HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "start", Map.of("path", "/data", "enableKey", 1, "config", config));
    }

    /**
     * Reads the last posted alert straight from the live data, so it only reflects alerts posted
     * before the last settle, and it throws if nothing has been posted.
     */
    private int alertType() {
        return ((ServiceAlert) activity.messageLiveData.mData).type;
    }

    @Test
    public void appStartResolvesTheSystemServices() {
        assertSame(RuntimeEnvironment.getApplication(), Application.instance);
        assertTrue(Application.notificationManager.getValue() instanceof NotificationManager);
        assertTrue(Application.connectivityManager.getValue() instanceof ConnectivityManager);
        assertTrue(Application.powerManager.getValue() instanceof PowerManager);
        assertSame(Application.instance.getPackageManager(), Application.packageManager.getValue());
    }

    @Test
    public void engineHoldsThePluginsAndTheBindingDeliversStatus() throws Exception {
        // The engine must hold exactly two plugins, in this order.
        assertEquals(2, activity.engine.getPlugins().plugins.size());
        assertTrue(activity.engine.getPlugins().plugins.get(0) instanceof ServiceControlPlugin);
        assertTrue(activity.engine.getPlugins().plugins.get(1) instanceof UtilityPlugin);
        // The activity's bind made exactly one callback registration with the service's binder.
        assertEquals(1, HostAccess.service.controller.binder.callbacks.getRegisteredCallbackCount());
        // A status set on the service side reaches the activity's live data only after the settle,
        // and the "status" method answers a one-element success envelope holding the enum name.
        HostAccess.service.controller.status.setValue(Status.Starting);
        HostAccess.settle();
        assertEquals(Status.Starting, activity.statusLiveData.mData);
        assertEquals(List.of("Starting"), HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "status", null));
        // Counting before onDestroy keeps the check independent of any unbinds that happened
        // earlier.
        int unbound = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
        activity.onDestroy();
        assertEquals(unbound + 1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // Android refuses to unbind a connection that is not registered, as when the engine setup never ran.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        Robolectric.buildActivity(MainActivity.class).get().onDestroy();
    }

    @Test
    public void startAsksForConsentAndStartsTheServiceOnceGiven() throws Exception {
        // Before the prepare result is cleared, a start opens a consent screen for a result rather
        // than starting the service.
        start("route=10.0.0.0/8");
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, consent.requestCode);
        // With no prepare intent, the same start sends a service start, and deliverStart hands it
        // to the service, which is why status is Started.
        ShadowVpnService.setPrepareResult(null);
        start("route=10.0.0.0/8");
        Intent started = HostAccess.deliverStart();
        assertEquals("/data", started.getStringExtra("osase_path"));
        assertEquals(1, started.getIntExtra("enable_key", 0));
        assertEquals("route=10.0.0.0/8", started.getStringExtra("patch_config"));
        assertEquals(Status.Started, activity.statusLiveData.mData);
        // Granting the earlier consent afterwards causes another service start, and that start
        // carries an empty osase_path rather than the "/data" of the call.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        HostAccess.settle();
        assertEquals("", HostAccess.deliverStart().getStringExtra("osase_path"));
        // Stop goes through the channel, and HostAccess.call settles before status is read.
        HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "stop", null);
        assertEquals(Status.Stopped, activity.statusLiveData.mData);
    }

    @Test
    public void refusalsLeaveAlertsAndAGrantRetries() throws Exception {
        start("");
        // While the consent screen is still open, no alert exists yet, so the reply is a success
        // envelope holding null.
        assertEquals(Collections.singletonList(null), HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "alert", null));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        HostAccess.settle();
        // Cancelling consent leaves an alert map of type 1 whose message key is present but null.
        Map<?, ?> alert = (Map<?, ?>) HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "alert", null).get(0);
        assertEquals(1, alert.get("type"));
        assertTrue(alert.containsKey("message") && alert.get("message") == null);
        // With notifications disabled, start asks for a permission with request code 1010 instead
        // of opening consent; an empty grant array yields alert type 2, and a grant of 0
        // (PERMISSION_GRANTED) with notifications enabled retries the start and reaches the
        // consent screen.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        start("");
        assertEquals(1010, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1010, new String[] {"android.permission.POST_NOTIFICATIONS"}, new int[0]);
        HostAccess.settle();
        assertEquals(2, alertType());
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        activity.onRequestPermissionsResult(1010, new String[] {"android.permission.POST_NOTIFICATIONS"}, new int[] {0});
        HostAccess.settle();
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void serviceAlertsReachTheActivity() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // With consent held, the "bad" config makes the service's start fail, leaving alert type 4
        // and status Stopped.
        start("bad");
        HostAccess.deliverStart();
        assertEquals(4, alertType());
        assertEquals(Status.Stopped, activity.statusLiveData.mData);
        // Builds the parcel a remote service sends for transaction code 2: interface token, then
        // an int, then a string, in the order the callback reads them.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.norvavan.osase_app.IServiceCallback");
        data.writeInt(5);
        data.writeString("late");
        new ServiceConnection$ServiceCallback(activity).transact(2, data, Parcel.obtain(), 0);
        HostAccess.settle();
        // The check expects 6 rather than the 5 written, so the callback does not pass that value
        // through unchanged; the message passes through as written.
        assertEquals(6, alertType());
        assertEquals("late", ((ServiceAlert) activity.messageLiveData.mData).message);
    }

    @Test
    public void utilityPluginAnswersBatteryExemption() throws Exception {
        assertEquals(List.of(false), HostAccess.call(activity, UtilityPlugin.CHANNEL, "isIgnoringBatteryOptimizations", null));
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(List.of(true), HostAccess.call(activity, UtilityPlugin.CHANNEL, "isIgnoringBatteryOptimizations", null));
        // An unknown method sends a null reply, so HostAccess.call answers null rather than an
        // envelope.
        assertNull(HostAccess.call(activity, UtilityPlugin.CHANNEL, "other", null));
    }
}
