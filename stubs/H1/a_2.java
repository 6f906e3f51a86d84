// Stand-in for kotlinx.coroutines' Mutex.
package H1;

public interface a_2 {
    void lock() throws InterruptedException;

    void unlock();
}
