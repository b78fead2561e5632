// Stand-in for the crash-report SDK's class im.fir.sdk.n (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class n {

    final Throwable b;
    private al listener;

    n(k key, Throwable ex) {
        b = ex;
    }

    void a(al listener) {
        this.listener = listener;
    }

    void a(l info) {
    }

    void a(a info) {
    }

    void a(m info) {
    }

    void a() {
    }
}
