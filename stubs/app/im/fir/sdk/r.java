// Stand-in for the crash-report SDK's class im.fir.sdk.r (only what c.java calls; there is no reporting server).
package im.fir.sdk;

/** Reports an uncaught exception, then hands it on to the handler that was there before. */
final class r {

    static void a(final c reporter) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                reporter.a(ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
