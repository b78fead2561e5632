// Stand-in for the crash-report SDK's class im.fir.sdk.al (only what c.java calls; there is no reporting server).
package im.fir.sdk;

public interface al {
}
