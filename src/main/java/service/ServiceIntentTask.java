package service;

import android.content.Intent;

import com.norvavan.osase_app.bg.VPNService;

import z1.Task;

/**
 * Makes the Intent that binds VPNService.
 */
public final class ServiceIntentTask implements Task {

    private final VpnServiceConnection connection;

    public ServiceIntentTask(VpnServiceConnection connection, Object continuation) {
        this.connection = connection;
    }

    @Override
    public Object invoke() {
        return new Intent(connection.context, VPNService.class);
    }
}
