// Stand-in for the crash-report SDK's class im.fir.sdk.j (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class j implements Runnable {

    private final VersionCheckCallback callback;
    private final String result;

    j(c reporter, VersionCheckCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onSuccess(result);
    }
}
