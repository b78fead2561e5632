// Stand-in for the crash-report SDK's class im.fir.sdk.ak (only what c.java calls; there is no reporting server).
package im.fir.sdk;

class ak {

    /** Sends its data. No reporting server can be reached, so every send fails as unreachable. */
    String a() throws Exception {
        throw new w("No reporting server");
    }
}
