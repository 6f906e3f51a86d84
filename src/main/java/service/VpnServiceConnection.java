/*
 * Handles the activity's binding to VPNService connecting and dropping. On connect it wraps the
 * binder as IService, registers a callback for later changes and publishes the current status. A
 * RemoteException or a disconnect publishes Stopped instead.
 */
package service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.norvavan.osase_app.IService$Stub;
import com.norvavan.osase_app.MainActivity;
import com.norvavan.osase_app.bg.ServiceConnection$ServiceCallback;

import constant.Status;

import core.IService;

/**
 * The activity's binding to VPNService: it registers the activity's callback and publishes the
 * service's status to statusLiveData.
 */
public final class VpnServiceConnection implements ServiceConnection {

    public final Context context;
    private final MainActivity activity;

    public VpnServiceConnection(Context context, MainActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IService service = IService$Stub.asInterface(binder);
        try {
            // Registering before reading the status means a change that happens between the two
            // calls still reaches the callback.
            service.registerCallback(new ServiceConnection$ServiceCallback(activity));
            // The code is a Status ordinal, e.g. 2 maps to Started; only a RemoteException is
            // caught here.
            activity.statusLiveData.postValue(Status.values()[service.getStatusCode()]);
        } catch (RemoteException e) {
            activity.statusLiveData.postValue(Status.Stopped);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.statusLiveData.postValue(Status.Stopped);
    }
}
