// Stand-in for a coroutine dispatcher backed by a thread: tasks run one after another, in order.
package G1;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class d_2 implements Executor {
    private final ExecutorService thread;

    public d_2(String name) {
        thread = Executors.newSingleThreadExecutor(task -> {
            Thread worker = new Thread(task, "dispatcher-" + name);
            worker.setDaemon(true);
            return worker;
        });
    }

    @Override
    public void execute(Runnable task) {
        thread.execute(task);
    }
}
