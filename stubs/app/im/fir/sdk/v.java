// Stand-in for the crash-report SDK's class im.fir.sdk.v (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class v extends Exception {
}
