/*
 * Completes at once, without suspending, with an explicit Intent that names VPNService in the
 * connection's context, so it reaches only that component.
 */
package service;

import android.content.Intent;

import com.norvavan.osase_app.bg.VPNService;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Makes the Intent that binds VPNService.
 */
public final class ServiceIntentTask implements Function2<CoroutineScope, Continuation<? super Intent>, Object> {

    private final VpnServiceConnection connection;

    public ServiceIntentTask(VpnServiceConnection connection, Object continuation) {
        this.connection = connection;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Intent> continuation) {
        return new Intent(connection.context, VPNService.class);
    }
}
