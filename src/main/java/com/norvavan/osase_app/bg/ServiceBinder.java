/*
 * Serves the service's binder interface. It reports the current Status from a shared LiveData,
 * keeps a RemoteCallbackList of client callbacks, and holds a mutex for broadcasts. The
 * constructor subscribes a StatusObserver to that LiveData with no lifecycle owner, so status
 * changes flow to the handler for as long as the binder exists. runTask starts a BroadcastTask
 * with the given task on the main dispatcher.
 */
package com.norvavan.osase_app.bg;

import android.os.RemoteCallbackList;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.AlwaysActiveObserver;
import androidx.lifecycle.MutableLiveData;

import com.norvavan.osase_app.IService$Stub;

import constant.Status;

import core.IServiceCallback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import service.BroadcastTask;
import service.StatusChangedHandler;
import service.StatusObserver;

public final class ServiceBinder extends IService$Stub {

    /**
     * RemoteCallbackList drops a callback automatically when its client process dies.
     */
    public final RemoteCallbackList callbacks;
    public final MutableLiveData state;

    /**
     * Created unlocked; access$getBroadcastLock$p exposes it to code outside this class.
     */
    public final Mutex broadcastLock;

    public ServiceBinder(MutableLiveData state) {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        this.attachInterface(this, "com.norvavan.osase_app.IService");

        this.state = state;
        this.callbacks = new RemoteCallbackList<>();

        this.broadcastLock = MutexKt.Mutex(false);

        // Inlined observeForever: registers the status observer on the state and activates it
        StatusChangedHandler callback = new StatusChangedHandler(1, this);
        StatusObserver observer = new StatusObserver(callback);
        // This throws unless it runs on the main thread, so the binder must be constructed there.
        MutableLiveData.assertMainThread("observeForever");
        AlwaysActiveObserver wrapper = new AlwaysActiveObserver(state, observer);
        SafeIterableMap observers = state.mObservers;
        SafeIterableMap.Entry entry = observers.get(observer);
        Object oldWrapper;
        // If the observer is already present it keeps its old wrapper, and the new wrapper is
        // dropped without being activated.
        if (entry != null) {
            oldWrapper = entry.mValue;
        } else {
            SafeIterableMap.Entry newEntry = new SafeIterableMap.Entry(observer, wrapper);
            ++observers.mSize;
            entry = observers.mEnd;
            if (entry == null) {
                observers.mStart = newEntry;
                observers.mEnd = newEntry;
            } else {
                entry.mNext = newEntry;
                newEntry.mPrevious = entry;
                observers.mEnd = newEntry;
            }
            oldWrapper = null;
        }

        if (oldWrapper == null) {
            // Activating the wrapper delivers the current value at once if one has been set.
            wrapper.activeStateChanged(true);
        }
    }

    public static final Mutex access$getBroadcastLock$p(ServiceBinder binder) {
        return binder.broadcastLock;
    }

    @Override
    public final void unregisterCallback(IServiceCallback callback) {
        // unregister returns false for a callback that was never registered, and that result is
        // ignored here.
        this.callbacks.unregister(callback);
    }

    @Override
    public final int getStatusCode() {
        Object state = this.state.mData;
        // NOT_SET marks a value that was never set. Both the unset case and null report Stopped.
        if (state == MutableLiveData.NOT_SET) {
            state = null;
        }
        // The ordinal is the value sent over the wire, so reordering the Status constants changes
        // what clients receive.
        return (state == null ? Status.Stopped : (Status) state).ordinal();
    }

    @Override
    public final void registerCallback(IServiceCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callbacks.register(callback);
    }

    public final void runTask(Function1<Object, Object> task) {
        // The task runs in the global scope on the main thread, so this returns before anything is
        // broadcast.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new BroadcastTask(this, task, null));
    }

}
