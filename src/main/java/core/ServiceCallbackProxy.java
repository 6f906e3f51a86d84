package core;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

/**
 * IServiceCallback over a binder of another process; writes the transactions that
 * IServiceCallback$Stub reads. The alert (2) is the interface's own.
 */
public final class ServiceCallbackProxy implements IServiceCallback {

    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onStatusChanged(int statusCode) throws RemoteException {
        ServiceProxy.transact(remote, DESCRIPTOR, 1, 0, data -> data.writeInt(statusCode));
    }

    @Override
    public void onMessage(String message) throws RemoteException {
        ServiceProxy.transact(remote, DESCRIPTOR, 3, 0, data -> data.writeString(message));
    }

    @Override
    public void onMessages(List messages) throws RemoteException {
        ServiceProxy.transact(remote, DESCRIPTOR, 4, 0, data -> data.writeStringList(messages));
    }
}
