/*
 * Declares the binder calls the activity uses to read the VPN service's state and subscribe to its
 * changes; ServiceProxy writes them.
 */
package core;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The service's IPC interface: transactions 1 getStatusCode, 2 registerCallback, 3 unregisterCallback.
 */
public interface IService extends IInterface {
    String DESCRIPTOR = "com.norvavan.osase_app.IService";

    /**
     * Returns a Status ordinal, which VpnServiceConnection indexes into Status.values().
     */
    int getStatusCode() throws RemoteException;

    void registerCallback(IServiceCallback callback) throws RemoteException;

    void unregisterCallback(IServiceCallback callback) throws RemoteException;
}
