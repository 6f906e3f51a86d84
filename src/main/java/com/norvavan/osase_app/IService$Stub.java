/*
 * Receives incoming binder calls for the service interface, checks the interface token, and hands
 * each numbered call to the concrete ServiceBinder by casting this. Call 1 returns the status
 * code, and calls 2 and 3 add or remove a callback read from the parcel. asInterface turns a
 * binder handle into either the local object or a ServiceProxy wrapper.
 */
package com.norvavan.osase_app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvavan.osase_app.bg.ServiceBinder;

import core.IService;
import core.IServiceCallback;
import core.ServiceProxy;

public abstract class IService$Stub extends Binder implements IService {
    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user codes carry an interface token. System codes skip the check.
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.norvavan.osase_app.IService");
        }
        switch (code) {
            // The reply is the descriptor string and nothing else.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.norvavan.osase_app.IService");
                return true;
            default:
                switch (code) {
                    case 1:
                        // This works only when this object is a ServiceBinder; any other subclass
                        // throws ClassCastException at this cast.
                        int statusCode = ((ServiceBinder) this).getStatusCode();
                        reply.writeNoException();
                        reply.writeInt(statusCode);
                        break;
                    case 2:
                        IServiceCallback callback = IServiceCallback$Stub.asInterface(data.readStrongBinder());
                        ((ServiceBinder) this).registerCallback(callback);
                        reply.writeNoException();
                        break;
                    case 3:
                        IServiceCallback unregisterCallback = IServiceCallback$Stub.asInterface(data.readStrongBinder());
                        ((ServiceBinder) this).unregisterCallback(unregisterCallback);
                        break;
                    default:
                        // Unknown codes fall through to Binder, which handles system transactions
                        // and returns false for codes it does not know.
                        return super.onTransact(code, data, reply, flags);
                }
                return true;
        }
    }

    public static IService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Callers in the same process get the object itself, so their calls skip parceling; a
        // remote binder returns null here and is wrapped instead.
        IInterface iin = obj.queryLocalInterface("com.norvavan.osase_app.IService");
        if (iin != null && (iin instanceof IService)) {
            return (IService) iin;
        }
        ServiceProxy proxy = new ServiceProxy();
        proxy.remote = obj;
        return proxy;
    }
}
