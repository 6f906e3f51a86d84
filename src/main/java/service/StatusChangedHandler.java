package service;

import android.os.RemoteException;

import com.norvavan.osase_app.bg.ServiceBinder;

import constant.Status;

import core.IServiceCallback;
import core.ServiceAlert;

import kotlin.jvm.functions.Function1;

/**
 * Kind 1 takes a status change of the binder's state and broadcasts it. Kinds 0 and 2 are the
 * broadcast's calls on each callback: 0 sends the status in target, 2 the alert in target.
 */
public final class StatusChangedHandler implements Function1<Object, Object> {

    private final int kind;
    private final Object target;

    public StatusChangedHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        try {
            switch (kind) {
                case 1:
                    ((ServiceBinder) target).runTask(new StatusChangedHandler(0, value));
                    break;
                case 0:
                    ((IServiceCallback) value).onStatusChanged(((Status) target).ordinal());
                    break;
                default:
                    ServiceAlert alert = (ServiceAlert) target;
                    ((IServiceCallback) value).onAlert(alert.type - 1, alert.message);
                    break;
            }
        } catch (RemoteException ignored) {
            // A callback whose process died; RemoteCallbackList drops it.
        }
        return null;
    }
}
