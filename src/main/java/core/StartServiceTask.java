/*
 * Runs one start request of the activity as a coroutine body, and VpnService.prepare decides its
 * path. When consent is needed, only the consent screen is opened and the service is not started,
 * so a start after consent needs another run. Otherwise the profile travels as intent extras to
 * VPNService, which is started as a foreground service.
 */
package core;

import android.content.Intent;
import android.net.VpnService;

import com.norvavan.osase_app.MainActivity;
import com.norvavan.osase_app.bg.VPNService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Asks for VPN consent (request 1001) when the user has not given it, else starts VPNService
 * with the profile.
 */
public final class StartServiceTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final MainActivity activity;
    private final String path;
    private final int enableKey;
    private final String config;

    public StartServiceTask(MainActivity activity, String path, int enableKey, String config, Object continuation) {
        this.activity = activity;
        this.path = path;
        this.enableKey = enableKey;
        this.config = config;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // prepare returns null once this app is allowed to act as the VPN, so no consent screen is
        // needed.
        Intent consent = VpnService.prepare(activity);
        if (consent != null) {
            activity.startActivityForResult(consent, 1001);
            return Unit.INSTANCE;
        }
        Intent intent = new Intent(activity, VPNService.class)
            .putExtra("osase_path", path)
            .putExtra("enable_key", enableKey)
            .putExtra("patch_config", config);
        // A foreground start obliges the service to call startForeground soon after, as
        // ServiceNotification.show does.
        activity.startForegroundService(intent);
        return Unit.INSTANCE;
    }
}
