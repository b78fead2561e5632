// Stand-in for the crash-report SDK's class im.fir.sdk.k (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class k {

    final String a;
    boolean e;
    boolean f;
    t g;

    k(String apiKey) {
        a = apiKey;
    }
}
