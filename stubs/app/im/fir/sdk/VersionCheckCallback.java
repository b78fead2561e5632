// Stand-in for the crash-report SDK's class im.fir.sdk.VersionCheckCallback (only what c.java calls; there is no reporting server).
package im.fir.sdk;

public interface VersionCheckCallback {

    void onStart();

    void onSuccess(String result);

    void onFail(Exception e);
}
