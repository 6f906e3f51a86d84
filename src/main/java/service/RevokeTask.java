package service;

import com.norvavan.osase_app.bg.VPNService;

import constant.Status;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Stops the VPN: the core and its tun are closed, the foreground notification removed and the
 * service stopped.
 */
public final class RevokeTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final VPNService service;

    public RevokeTask(VPNService service, Object continuation) {
        this.service = service;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        ServiceController controller = service.controller;
        controller.status.postValue(Status.Stopping);
        controller.stop();
        controller.status.postValue(Status.Stopped);
        return Unit.INSTANCE;
    }
}
