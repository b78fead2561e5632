// Stand-in for Smack's org.jivesoftware.smackx.ping.PingFailedListener (absent from smackx 3.2.1).
package org.jivesoftware.smackx.ping;

/**
 * Told when a keep-alive ping got no answer in time.
 */
public interface PingFailedListener {
    void pingFailed();
}
