/*
 * Drives the app under Robolectric through a scripted session, and after each step prints the
 * status, any alert and, once started, the tun settings. The session is a start refused at the
 * consent screen, a start with consent given, a stop and a final start, each sent through the
 * service channel the UI uses. The run prints rather than asserts, so it fails only when a step
 * throws.
 */
package com.norvavan.osase_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import constant.Status;

import core.ServiceControlPlugin;

import host.ShadowVpnServiceBuilder;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Starts the app in its host and prints what it shows. Run: mvn -q test -Dtest=AppLauncher
 * (-Dprofile='server=...' for a profile of key=value lines separated by "\n").
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        MainActivity activity = HostAccess.startApp();
        show(activity, "started");
        // Literal \n pairs in the property become real line breaks, so a whole profile fits on one
        // command line.
        String profile = System.getProperty("profile", "server=127.0.0.1\nport=8443\nroute=10.0.0.0/8").replace("\\n", "\n");
        Map<String, Object> start = Map.of("path", "", "enableKey", 0, "config", profile);
        HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "start", start);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("app asks for VPN consent (request " + consent.requestCode + "); the user refuses");
        // RESULT_CANCELED is the result the consent screen gives when the user refuses.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        HostAccess.settle();
        show(activity, "after the refusal");
        HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "start", start);
        consent = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("app asks for VPN consent again; the user agrees");
        // setPrepareResult(null) makes later VpnService.prepare calls report that consent is
        // already given, so later starts go straight to the service.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        HostAccess.deliverStart();
        show(activity, "after consent (the app retries with an empty profile)");
        // The stop is sent as the SERVICE broadcast that the service's receiver handles.
        HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "stop", null);
        show(activity, "after stop");
        HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "start", start);
        HostAccess.deliverStart();
        show(activity, "after a start with the profile");
    }

    private static void show(MainActivity activity, String moment) throws InterruptedException {
        Object alert = HostAccess.call(activity, ServiceControlPlugin.CHANNEL, "alert", null).get(0);
        // The tun addresses, routes and DNS come from the shadow builder's last build, and are
        // printed only while the status is Started.
        System.out.println(moment + ": status " + activity.statusLiveData.mData
            + (alert != null ? ", alert " + alert : "")
            + (activity.statusLiveData.mData == Status.Started ? ", tun addresses " + ShadowVpnServiceBuilder.last.addresses
                + ", routes " + ShadowVpnServiceBuilder.last.routes + ", DNS " + ShadowVpnServiceBuilder.last.dnsServers : ""));
    }
}
