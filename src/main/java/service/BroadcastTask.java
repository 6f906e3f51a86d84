/*
 * Runs a callback task over the binder's RemoteCallbackList inside a coroutine while holding the
 * binder's broadcast lock. The lock is needed because RemoteCallbackList allows only one broadcast
 * at a time, and a second beginBroadcast before finishBroadcast throws.
 */
package service;

import com.norvavan.osase_app.bg.ServiceBinder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.sync.MutexKt;

/**
 * Calls the task on every registered callback, one broadcast at a time.
 */
public final class BroadcastTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final ServiceBinder binder;
    private final Function1<Object, Object> task;

    public BroadcastTask(ServiceBinder binder, Function1<Object, Object> task, Object continuation) {
        this.binder = binder;
        this.task = task;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return MutexKt.withLock(ServiceBinder.access$getBroadcastLock$p(binder), null, () -> {
            // The count is fixed when the broadcast begins, so callbacks registered during the
            // loop only get the next broadcast.
            int count = binder.callbacks.beginBroadcast();
            try {
                for (int index = 0; index < count; index++) {
                    task.invoke(binder.callbacks.getBroadcastItem(index));
                }
            } finally {
                // Running in finally ends the broadcast even when a task throws; otherwise every
                // later beginBroadcast would fail.
                binder.callbacks.finishBroadcast();
            }
            return Unit.INSTANCE;
        }, continuation);
    }
}
