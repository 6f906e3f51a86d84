package core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.function.Consumer;

/**
 * IService over a binder of another process; writes the transactions that IService$Stub reads.
 */
public final class ServiceProxy implements IService {

    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int getStatusCode() throws RemoteException {
        return transact(remote, DESCRIPTOR, 1, 0, data -> {
        });
    }

    @Override
    public void registerCallback(IServiceCallback callback) throws RemoteException {
        transact(remote, DESCRIPTOR, 2, 0, data -> data.writeStrongBinder(callback.asBinder()));
    }

    /**
     * One-way (FLAG_ONEWAY): the stub writes no reply for transaction 3.
     */
    @Override
    public void unregisterCallback(IServiceCallback callback) throws RemoteException {
        transact(remote, DESCRIPTOR, 3, 1, data -> data.writeStrongBinder(callback.asBinder()));
    }

    /**
     * Sends one transaction with the interface token and the written arguments. Returns the int
     * that the reply carries after its exception header, or 0 when there is none.
     */
    static int transact(IBinder remote, String descriptor, int code, int flags, Consumer<Parcel> arguments) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            arguments.accept(data);
            remote.transact(code, data, reply, flags);
            if (flags != 0) {
                return 0;
            }
            reply.readException();
            return reply.dataAvail() >= 4 ? reply.readInt() : 0;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
