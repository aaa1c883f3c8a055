package n;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolSettings {
    public ThreadPoolExecutor executor =
            new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public ThreadPoolSettings() {
        // Idle threads end, so an unused pool keeps nothing alive.
        executor.allowCoreThreadTimeOut(true);
    }
}
