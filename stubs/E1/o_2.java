// Stand-in for Dispatchers.Main: tasks are posted to the main looper.
package E1;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class o_2 {
    private o_2() {
    }

    public static final Executor a = task -> new Handler(Looper.getMainLooper()).post(task);
}
