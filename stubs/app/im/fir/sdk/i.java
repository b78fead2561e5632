// Stand-in for the crash-report SDK's class im.fir.sdk.i (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class i implements Runnable {

    private final VersionCheckCallback callback;
    private final Exception ex;

    i(c reporter, VersionCheckCallback callback, Exception ex) {
        this.callback = callback;
        this.ex = ex;
    }

    @Override
    public void run() {
        callback.onFail(ex);
    }
}
