// Stand-in for the crash-report SDK's class im.fir.sdk.d (only what c.java calls; there is no reporting server).
package im.fir.sdk;

final class d implements Runnable {

    private final c reporter;
    private final ak sender;
    private final n report;

    d(c reporter, ak sender, n report) {
        this.reporter = reporter;
        this.sender = sender;
        this.report = report;
    }

    @Override
    public void run() {
        c.access$5000(reporter, sender, report);
    }
}
