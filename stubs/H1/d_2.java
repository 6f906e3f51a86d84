// Stand-in for kotlinx.coroutines' Mutex(locked): one holder at a time, not reentrant.
package H1;

import java.util.concurrent.Semaphore;

public final class d_2 implements a_2 {
    private final Semaphore permit;

    public d_2(boolean locked) {
        permit = new Semaphore(locked ? 0 : 1);
    }

    @Override
    public void lock() throws InterruptedException {
        permit.acquire();
    }

    @Override
    public void unlock() {
        permit.release();
    }
}
