package service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;

import androidx.lifecycle.z_2;

import com.norvavan.osase_app.Application;
import com.norvavan.osase_app.bg.ServiceBinder;
import com.norvavan.osase_app.bg.VPNService;

import constant.Status;

import io.ralsavo.core.libbox.BoxService;
import io.ralsavo.core.libbox.PlatformInterface;

import java.io.IOException;

import z1.D_2;
import z1.N_2;
import z1.w_2;

/**
 * The service's state: its status, the binder that mirrors it, the running core and its tun.
 */
public final class ServiceController {

    public final VPNService service;
    public final PlatformInterface platformInterface;
    public final z_2 status = new z_2(Status.Stopped);
    public final ServiceBinder binder = new ServiceBinder(status);
    public final ServiceNotification notification;
    public boolean receiverRegistered;
    public ParcelFileDescriptor fileDescriptor;
    public BoxService boxService;
    /** The last start, run again on reload so that the core restarts with the same profile. */
    public StartTask startTask;

    /**
     * SERVICE stops the core, SERVICE_RELOAD restarts it, and a device idle change pauses or wakes it.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.norvavan.osase_app.SERVICE":
                    w_2.k(new RevokeTask(service, null));
                    break;
                case "com.norvavan.osase_app.SERVICE_RELOAD":
                    if (boxService != null) {
                        w_2.h(N_2.o, D_2.c, () -> {
                            closeCore();
                            return startTask.invoke();
                        }, 2);
                    }
                    break;
                default:
                    if (boxService != null) {
                        if (((PowerManager) Application.powerManager.getValue()).isDeviceIdleMode()) {
                            boxService.pause();
                        } else {
                            boxService.wake();
                        }
                    }
                    break;
            }
        }
    };

    public ServiceController(VPNService service, PlatformInterface platformInterface) {
        this.service = service;
        this.platformInterface = platformInterface;
        this.notification = new ServiceNotification(service);
    }

    /**
     * Closes the core and then its tun.
     */
    public void closeCore() throws IOException {
        if (boxService != null) {
            boxService.close();
            boxService = null;
        }
        if (fileDescriptor != null) {
            fileDescriptor.close();
            fileDescriptor = null;
        }
    }

    /**
     * Closes the core and its tun, removes the foreground notification and stops the service.
     */
    public void stop() throws IOException {
        closeCore();
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        service.stopSelf();
    }
}
