// Stand-in for the crash-report SDK's class im.fir.sdk.z (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class z extends ak {

    z(k key) {
    }

    void a(y info) {
    }
}
