// Stand-in for the crash-report SDK's class im.fir.sdk.ab (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class ab extends ak {

    ab(k key) {
    }

    void a(aa info) {
    }
}
