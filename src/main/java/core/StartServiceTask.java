package core;

import android.content.Intent;
import android.net.VpnService;

import com.norvavan.osase_app.MainActivity;
import com.norvavan.osase_app.bg.VPNService;

import z1.Task;

/**
 * Asks for VPN consent (request 1001) when the user has not given it, else starts VPNService
 * with the profile.
 */
public final class StartServiceTask implements Task {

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
    public Object invoke() {
        Intent consent = VpnService.prepare(activity);
        if (consent != null) {
            activity.startActivityForResult(consent, 1001);
            return null;
        }
        Intent intent = new Intent(activity, VPNService.class)
            .putExtra("osase_path", path)
            .putExtra("enable_key", enableKey)
            .putExtra("patch_config", config);
        activity.startForegroundService(intent);
        return null;
    }
}
