// Stand-in for the crash-report SDK's class im.fir.sdk.u (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class u {

    static String a(String response) {
        return response;
    }
}
