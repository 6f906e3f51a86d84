package service;

import H1.a_2;

import com.norvavan.osase_app.bg.ServiceBinder;

import kotlin.jvm.functions.Function1;

import z1.Task;

/**
 * Calls the task on every registered callback, one broadcast at a time.
 */
public final class BroadcastTask implements Task {

    private final ServiceBinder binder;
    private final Function1<Object, Object> task;

    public BroadcastTask(ServiceBinder binder, Function1<Object, Object> task, Object continuation) {
        this.binder = binder;
        this.task = task;
    }

    @Override
    public Object invoke() throws InterruptedException {
        a_2 lock = ServiceBinder.access$getBroadcastLock$p(binder);
        lock.lock();
        try {
            int count = binder.callbacks.beginBroadcast();
            try {
                for (int index = 0; index < count; index++) {
                    task.invoke(binder.callbacks.getBroadcastItem(index));
                }
            } finally {
                binder.callbacks.finishBroadcast();
            }
        } finally {
            lock.unlock();
        }
        return null;
    }
}
