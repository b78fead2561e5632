// Stand-in for the crash-report SDK's class im.fir.sdk.o (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class o extends ak {

    o(k key) {
    }

    void a(n report) {
    }
}
