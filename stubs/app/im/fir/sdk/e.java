// Stand-in for the crash-report SDK's class im.fir.sdk.e (only what c.java calls; there is no reporting server).
package im.fir.sdk;

class e implements Runnable {

    private final ak sender;

    e(c reporter, ak sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        c.b(sender);
    }
}
