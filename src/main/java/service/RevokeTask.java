package service;

import com.norvavan.osase_app.bg.VPNService;

import constant.Status;

import z1.Task;

/**
 * Stops the VPN: the core and its tun are closed, the foreground notification removed and the
 * service stopped.
 */
public final class RevokeTask implements Task {

    private final VPNService service;

    public RevokeTask(VPNService service, Object continuation) {
        this.service = service;
    }

    @Override
    public Object invoke() throws Exception {
        ServiceController controller = service.controller;
        controller.status.c(Status.Stopping);
        controller.stop();
        controller.status.c(Status.Stopped);
        return null;
    }
}
