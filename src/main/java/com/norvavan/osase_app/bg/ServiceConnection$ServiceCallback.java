/*
 * Activity-side callback that the service calls through binder. Status codes become Status values
 * posted to the activity's statusLiveData, while text messages are accepted and dropped.
 */
package com.norvavan.osase_app.bg;

import com.norvavan.osase_app.IServiceCallback$Stub;
import com.norvavan.osase_app.MainActivity;

import constant.Status;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceConnection$ServiceCallback extends IServiceCallback$Stub {

    public final MainActivity activity;

    public ServiceConnection$ServiceCallback(MainActivity activity) {
        this.attachInterface(this, "com.norvavan.osase_app.IServiceCallback");
        this.activity = activity;
    }

    @Override
    public final void onStatusChanged(int statusCode) {
        // The code is a Status ordinal; a value outside the range of Status.values() throws
        // ArrayIndexOutOfBoundsException.
        Status status = Status.values()[statusCode];
        Intrinsics.checkNotNullParameter(status, "status");
        this.activity.statusLiveData.postValue(status);
    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onMessages(List list) {
        Intrinsics.checkNotNullParameter(list, "messages");
    }
}
