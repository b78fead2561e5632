// Stand-in for the crash-report SDK's class im.fir.sdk.w (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class w extends Exception {

    w(String message) {
        super(message);
    }
}
