package core;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The client's IPC callback: transactions 1 onStatusChanged, 2 alert, 3 onMessage, 4 onMessages.
 */
public interface IServiceCallback extends IInterface {
    String DESCRIPTOR = "com.norvavan.osase_app.IServiceCallback";

    void onStatusChanged(int statusCode) throws RemoteException;

    void onMessage(String message) throws RemoteException;

    void onMessages(List messages) throws RemoteException;

    /**
     * Sends an alert as transaction 2, which the client's stub handles itself, in-process or not.
     * typeIndex is the alert type less one.
     */
    default void onAlert(int typeIndex, String message) throws RemoteException {
        ServiceProxy.transact(asBinder(), DESCRIPTOR, 2, 0, data -> {
            data.writeInt(typeIndex);
            data.writeString(message);
        });
    }
}
