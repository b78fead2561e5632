// Stand-in for the crash-report SDK's class im.fir.sdk.as (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class as extends ak {

    as(k key, String app, String apiToken, int versionCode) {
    }

    String b() throws Exception {
        return a();
    }
}
