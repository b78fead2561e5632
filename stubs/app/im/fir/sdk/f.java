// Stand-in for the crash-report SDK's class im.fir.sdk.f (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class f implements Runnable {

    private final c reporter;
    private final String apiToken;
    private final int versionCode;
    private final VersionCheckCallback callback;

    f(c reporter, String apiToken, int versionCode, VersionCheckCallback callback) {
        this.reporter = reporter;
        this.apiToken = apiToken;
        this.versionCode = versionCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        c.access$5800(reporter, apiToken, versionCode, callback);
    }
}
