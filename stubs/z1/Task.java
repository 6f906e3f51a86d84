// Stand-in for a coroutine body (a suspend lambda): the app's tasks implement it and z1.w_2 runs them.
package z1;

public interface Task {
    Object invoke() throws Exception;
}
