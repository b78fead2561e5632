// Stand-in for the crash-report SDK's class im.fir.sdk.h (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class h extends e {

    h(c reporter, ak sender) {
        super(reporter, sender);
    }
}
