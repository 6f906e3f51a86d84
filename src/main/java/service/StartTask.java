package service;

import com.norvavan.osase_app.bg.VPNService;

import constant.Status;

import core.ServiceAlert;

import io.ralsavo.core.config.Config;
import io.ralsavo.core.libbox.BoxService;
import io.ralsavo.core.libbox.Libbox;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Sets up the core, builds its config from the profile, then creates and starts it with the
 * service as its platform. A failure stops the service as a revoke does (controller.stop), sets
 * Stopped and alerts the callbacks; the alert type tells the step: 3 setup, 4 profile, 5 core
 * creation, 6 core start.
 */
public final class StartTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final ServiceController controller;
    private final String path;
    private final int enableKey;
    private final String config;

    public StartTask(ServiceController controller, String path, int enableKey, String config, Object continuation) {
        this.controller = controller;
        this.path = path;
        this.enableKey = enableKey;
        this.config = config;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        controller.startTask = this;
        VPNService service = controller.service;
        String cacheDir = service.getCacheDir().getPath();
        int type = 3;
        try {
            Config.setup(service.getFilesDir().getPath(), path, cacheDir, false);
            type = 4;
            String options = Config.buildRalsavoConfigFromOsase2String(config, cacheDir, enableKey);
            type = 5;
            BoxService boxService = Libbox.newService(options, controller.platformInterface);
            controller.boxService = boxService;
            type = 6;
            boxService.start();
            controller.status.postValue(Status.Started);
        } catch (Exception e) {
            controller.stop();
            controller.status.postValue(Status.Stopped);
            controller.binder.runTask(new StatusChangedHandler(2, new ServiceAlert(type, e.getMessage())));
        }
        return Unit.INSTANCE;
    }
}
