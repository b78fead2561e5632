// Stand-in for the crash-report SDK's class im.fir.sdk.b (only what c.java calls; there is no reporting server).
package im.fir.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's jobs one after another on a background thread. */
final class b {

    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    static void a(Runnable job) {
        queue.execute(job);
    }
}
