/*
 * Drives VPNService directly under Robolectric, without the activity. setUp grants VPN consent,
 * creates the service through HostAccess and registers a fake remote callback whose Binder decodes
 * each transaction into a "code:values" string in received. Tests feed the service start intents,
 * broadcasts, onRevoke and binder transactions, settle, and then check controller status, the tun
 * settings recorded by ShadowVpnServiceBuilder, notifications and the exact sequence of callbacks.
 * A code 2 transaction carries an int and a string; any other code carries one int.
 */
package com.norvavan.osase_app.bg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;

import com.norvavan.osase_app.HostAccess;

import constant.Status;

import core.ServiceCallbackProxy;
import core.ServiceProxy;

import host.ShadowVpnServiceBuilder;

import io.ralsavo.core.libbox.BoxService;
import io.ralsavo.core.libbox.NetworkInterface;
import io.ralsavo.core.libbox.NetworkInterfaceIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VPNServiceTest {

    private VPNService service;
    /** What a client in another process receives: "code:values". */
    private final List<String> received = new ArrayList<>();
    /**
     * Its remote is set in setUp; once registered, every callback the service sends is recorded in
     * received.
     */
    private final ServiceCallbackProxy client = new ServiceCallbackProxy();

    @Before
    public void setUp() {
        // Set before the service is created, so every start in a test is allowed unless the test
        // sets a prepare intent itself.
        ShadowVpnService.setPrepareResult(null);
        service = HostAccess.createService();
        client.remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Rejects a parcel that lacks the callback interface token, so a wrongly routed
                // transaction fails instead of being recorded.
                data.enforceInterface("com.norvavan.osase_app.IServiceCallback");
                // The reads must follow the sender's write order. For example, code 1 with int 2
                // is recorded as "1:2", and code 2 with int 3 and "x" as "2:3,x".
                received.add(code + ":" + data.readInt() + (code == 2 ? "," + data.readString() : ""));
                // Marks the reply as successful for a caller that reads it.
                reply.writeNoException();
                return true;
            }
        };
        // Registers directly on the binder, with no transaction, so the first start's callbacks
        // are already captured.
        service.controller.binder.registerCallback(client);
    }

    private void start(String profile) throws InterruptedException {
        // The start intent carries an empty path and the profile as patch_config, with no
        // enable_key extra; the settle lets the core start, status updates and callbacks finish
        // before anything is checked.
        service.onStartCommand(new Intent().putExtra("osase_path", "").putExtra("patch_config", profile), 0, 1);
        HostAccess.settle();
    }

    @Test
    public void startOpensTheProfilesTunAndReportsStarted() throws Exception {
        // Each key=value line goes to its own list on the tun builder: address, route, exclude and
        // dns each give one entry.
        start("address=10.1.0.1/24\nroute=10.0.0.0/8\nexclude=10.9.0.0/16\ndns=9.9.9.9");
        assertEquals(Status.Started, service.controller.status.mData);
        ShadowVpnServiceBuilder tun = ShadowVpnServiceBuilder.last;
        assertEquals(List.of("10.1.0.1/24"), tun.addresses);
        assertEquals(List.of("10.0.0.0/8"), tun.routes);
        assertEquals(List.of("10.9.0.0/16"), tun.excludedRoutes);
        assertEquals(List.of("9.9.9.9"), tun.dnsServers);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(manager).getAllNotifications().stream().anyMatch(posted -> "Connected".equals(posted.extras.getString("android.title"))));
        // Two code 1 callbacks and no code 2 callback, so a clean start posts no alert.
        assertEquals(List.of("1:1", "1:2"), received);
    }

    @Test
    public void aBadProfileEndsStoppedWithAnAlert() throws Exception {
        start("nonsense");
        assertEquals(Status.Stopped, service.controller.status.mData);
        // A line without '=' is refused: a code 2 alert naming the line arrives between the two
        // code 1 callbacks, and status ends Stopped.
        assertEquals(List.of("1:1", "2:3,bad profile line: nonsense", "1:0"), received);
    }

    @Test
    public void withoutConsentTheCoreStartFailsAndLeavesNothingBehind() throws Exception {
        // A non-null prepare intent means no consent, so the core start fails with a
        // missing-permission alert, boxService is cleared, and the service leaves the foreground
        // and stops itself.
        ShadowVpnService.setPrepareResult(new Intent());
        start("route=10.0.0.0/8");
        assertEquals(List.of("1:1", "2:5,android: missing vpn permission", "1:0"), received);
        assertNull(service.controller.boxService);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A reload broadcast while stopped leaves the service stopped, and once consent is back a
        // fresh start succeeds, so the failed start left nothing that blocks the next one.
        service.sendBroadcast(new Intent("com.norvavan.osase_app.SERVICE_RELOAD").setPackage(service.getPackageName()));
        HostAccess.settle();
        assertEquals(Status.Stopped, service.controller.status.mData);
        ShadowVpnService.setPrepareResult(null);
        start("route=10.0.0.0/8");
        assertEquals(Status.Started, service.controller.status.mData);
    }

    @Test
    public void revokeClosesTheTunAndStops() throws Exception {
        start("");
        // The references are taken before onRevoke because the controller's fields may be
        // replaced; the closed descriptor makes getFd throw IllegalStateException.
        ParcelFileDescriptor tun = service.controller.fileDescriptor;
        BoxService core = service.controller.boxService;
        service.onRevoke();
        HostAccess.settle();
        assertEquals(Status.Stopped, service.controller.status.mData);
        assertTrue(core.closed);
        assertThrows(IllegalStateException.class, tun::getFd);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void receiverReloadsPausesAndStops() throws Exception {
        // Reload closes the running core, builds a new one and reopens the tun with the same route
        // from the profile.
        start("route=10.0.0.0/8");
        BoxService first = service.controller.boxService;
        service.sendBroadcast(new Intent("com.norvavan.osase_app.SERVICE_RELOAD").setPackage(service.getPackageName()));
        HostAccess.settle();
        assertTrue(first.closed);
        assertNotSame(first, service.controller.boxService);
        assertEquals(List.of("10.0.0.0/8"), ShadowVpnServiceBuilder.last.routes);
        // In device idle mode the idle-change broadcast pauses the current core; the SERVICE
        // action broadcast then stops the service.
        shadowOf(service.getSystemService(PowerManager.class)).setIsDeviceIdleMode(true);
        service.sendBroadcast(new Intent("android.os.action.DEVICE_IDLE_MODE_CHANGED"));
        HostAccess.settle();
        assertTrue(service.controller.boxService.paused);
        service.sendBroadcast(new Intent("com.norvavan.osase_app.SERVICE").setPackage(service.getPackageName()));
        HostAccess.settle();
        assertEquals(Status.Stopped, service.controller.status.mData);
    }

    @Test
    public void transactionsAnswerAsTheStubSays() throws Exception {
        // The proxy sends real transactions to the bound binder, so status, register and
        // unregister are checked through the transaction path. Before any start, the status code
        // is Stopped's ordinal.
        IBinder binder = service.onBind(new Intent());
        ServiceProxy proxy = new ServiceProxy();
        proxy.remote = binder;
        assertEquals(Status.Stopped.ordinal(), proxy.getStatusCode());
        proxy.registerCallback(client);
        assertEquals(1, service.controller.binder.callbacks.getRegisteredCallbackCount());
        proxy.unregisterCallback(client);
        assertEquals(0, service.controller.binder.callbacks.getRegisteredCallbackCount());
        assertEquals("com.norvavan.osase_app.IService", binder.getInterfaceDescriptor());
        // onDestroy drops every registered callback.
        service.onDestroy();
        assertEquals(0, service.controller.binder.callbacks.getRegisteredCallbackCount());
    }

    @Test
    public void platformCallsAnswerFromTheHost() throws Exception {
        List<String> names = new ArrayList<>();
        // The service's interface list must match java.net's host interfaces in the same order,
        // each written as its name plus a list of "address/prefix" strings.
        for (NetworkInterfaceIterator interfaces = service.getInterfaces(); interfaces.hasNext(); ) {
            NetworkInterface next = interfaces.next();
            names.add(next.name + next.addresses);
        }
        List<String> host = new ArrayList<>();
        for (java.net.NetworkInterface source : Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
            List<String> addresses = new ArrayList<>();
            source.getInterfaceAddresses().forEach(address -> addresses.add(address.getAddress().getHostAddress() + "/" + address.getNetworkPrefixLength()));
            host.add(source.getName() + addresses);
        }
        assertEquals(host, names);
        Context app = RuntimeEnvironment.getApplication();
        // The uid comes from the package manager, and the reverse lookup only works after the
        // shadow maps that uid back to the package; unknown names and uids throw
        // IllegalStateException.
        int uid = service.uidByPackageName(app.getPackageName());
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        assertEquals(app.getPackageName(), service.packageNameByUid(uid));
        assertThrows(IllegalStateException.class, () -> service.uidByPackageName("no.such.app"));
        assertThrows(IllegalStateException.class, () -> service.packageNameByUid(424242));
        assertEquals(0, service.findConnectionOwner(6, "10.0.0.1", 1, "10.0.0.2", 2));
        assertFalse(service.useProcFS());
    }
}
