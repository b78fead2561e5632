// Stand-in for the crash-report SDK's class im.fir.sdk.y (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class y {

    y(k key) {
    }

    void a(l info) {
    }

    void a(a info) {
    }
}
