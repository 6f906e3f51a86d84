package service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;

import androidx.lifecycle.MutableLiveData;

import com.norvavan.osase_app.Application;
import com.norvavan.osase_app.bg.ServiceBinder;
import com.norvavan.osase_app.bg.VPNService;

import constant.Status;

import io.ralsavo.core.libbox.BoxService;
import io.ralsavo.core.libbox.PlatformInterface;

import java.io.IOException;
import java.io.UncheckedIOException;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * The service's state: its status, the binder that mirrors it, the running core and its tun.
 */
public final class ServiceController {

    public final VPNService service;
    public final PlatformInterface platformInterface;
    public final MutableLiveData status = new MutableLiveData(Status.Stopped);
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
                    // A stop is a revoke: the same RevokeTask, run to its end.
                    service.onRevoke();
                    break;
                case "com.norvavan.osase_app.SERVICE_RELOAD":
                    if (boxService != null) {
                        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
                            closeCore();
                            return startTask.invoke(scope, continuation);
                        });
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
     * Closes the core and then its tun; a failure to close either is thrown unchecked, as the
     * coroutines that call this declare no exceptions.
     */
    public void closeCore() {
        try {
            if (boxService != null) {
                boxService.close();
                boxService = null;
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
                fileDescriptor = null;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Closes the core and its tun, removes the foreground notification and stops the service.
     */
    public void stop() {
        closeCore();
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        service.stopSelf();
    }
}
