// Stand-in for kotlinx.coroutines' builders: h launches a task on a dispatcher, k runs one to its end.
package z1;

import java.util.concurrent.Executor;

public final class w_2 {
    private w_2() {
    }

    /** launch: the task runs later on the dispatcher; a failure reaches that thread's handler. */
    public static void h(N_2 scope, Executor dispatcher, Task task, int start) {
        dispatcher.execute(() -> k(task));
    }

    /** runBlocking: runs the task on the calling thread and returns its result. */
    public static Object k(Task task) {
        try {
            return task.invoke();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
