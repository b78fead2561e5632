// Stand-in for the crash-report SDK's class im.fir.sdk.g (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class g extends e {

    g(c reporter, ak sender) {
        super(reporter, sender);
    }
}
