/*
 * Receives callback transactions on the activity side and forwards each one to
 * ServiceConnection$ServiceCallback by casting this. A call carries one of four things: a status
 * code, a typed failure report with a message, a single text message, or a list of messages.
 * asInterface returns the local object when the binder lives in this process and a
 * ServiceCallbackProxy otherwise, so the service can call either one through the same
 * IServiceCallback type.
 */
package com.norvavan.osase_app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvavan.osase_app.bg.ServiceConnection$ServiceCallback;

import core.IServiceCallback;
import core.ServiceAlert;
import core.ServiceCallbackProxy;

import java.util.ArrayList;

public abstract class IServiceCallback$Stub extends Binder implements IServiceCallback {
    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user codes carry an interface token. System codes such as INTERFACE_TRANSACTION do
        // not.
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.norvavan.osase_app.IServiceCallback");
        }
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.norvavan.osase_app.IServiceCallback");
                return true;
            default:
                switch (code) {
                    case 1:
                        int status = data.readInt();
                        ((ServiceConnection$ServiceCallback) this).onStatusChanged(status);
                        reply.writeNoException();
                        break;
                    case 2:
                        // The int must be read before the string, because parcel reads are
                        // sequential and follow the order the writer used.
                        int type = data.readInt();
                        String message = data.readString();
                        ServiceConnection$ServiceCallback callback = (ServiceConnection$ServiceCallback) this;
                        // type is an index into the array from ServiceAlert.types(6), and a value
                        // outside that array throws ArrayIndexOutOfBoundsException. The message may
                        // be null.
                        callback.activity.reportFailure(ServiceAlert.types(6)[type], message);
                        reply.writeNoException();
                        break;
                    case 3:
                        String text = data.readString();
                        ((ServiceConnection$ServiceCallback) this).onMessage(text);
                        reply.writeNoException();
                        break;
                    case 4:
                        // createStringArrayList yields null when the writer sent a null list, and
                        // onMessages then rejects it with a null-parameter exception.
                        ArrayList<String> messages = data.createStringArrayList();
                        ((ServiceConnection$ServiceCallback) this).onMessages(messages);
                        reply.writeNoException();
                        break;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
                return true;
        }
    }

    public static IServiceCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.norvavan.osase_app.IServiceCallback");
        // A local hit means the caller and the callback share a process, so calls go straight to
        // the object.
        if (iin != null && (iin instanceof IServiceCallback)) {
            return (IServiceCallback) iin;
        }
        ServiceCallbackProxy proxy = new ServiceCallbackProxy();
        proxy.remote = obj;
        return proxy;
    }
}
