// Stand-in for Smack's org.jivesoftware.smackx.ping.PingManager (XEP-0199; absent from smackx 3.2.1).
package org.jivesoftware.smackx.ping;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Sends &lt;iq type="get"&gt;&lt;ping xmlns="urn:xmpp:ping"/&gt;&lt;/iq&gt; to the server every
 * interval and tells the listeners when no reply (result or error) comes within the packet reply
 * timeout. Pinging stops after a failure or once the connection is closed.
 */
public class PingManager {
    private static final Map<Connection, PingManager> instances = new WeakHashMap<Connection, PingManager>();

    // weak, so that the map entry (weak key) can go with a dropped connection
    private final WeakReference<Connection> connectionRef;
    private final Set<PingFailedListener> pingFailedListeners = new CopyOnWriteArraySet<PingFailedListener>();
    private Timer timer;

    /**
     * Only the connection is kept here, unlike Smack's PingManager, which also announces
     * urn:xmpp:ping support and answers pings the server sends. In this stub, an incoming ping
     * gets no reply from this class.
     */
    private PingManager(Connection connection) {
        this.connectionRef = new WeakReference<Connection>(connection);
    }

    public static synchronized PingManager getInstanceFor(Connection connection) {
        PingManager pingManager = instances.get(connection);
        if (pingManager == null) {
            pingManager = new PingManager(connection);
            instances.put(connection, pingManager);
        }
        return pingManager;
    }

    /**
     * @param pingInterval seconds between pings; 0 or less stops pinging
     */
    public synchronized void setPingIntervall(int pingInterval) {
        stop();
        if (pingInterval > 0) {
            timer = new Timer("XMPP ping", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ping();
                }
            }, pingInterval * 1000L, pingInterval * 1000L);
        }
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        pingFailedListeners.add(listener);
    }

    public void unregisterPingFailedListener(PingFailedListener listener) {
        pingFailedListeners.remove(listener);
    }

    private synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void ping() {
        Connection connection = connectionRef.get();
        if (connection == null || !connection.isConnected()) {
            stop();
            return;
        }
        IQ ping = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<ping xmlns=\"urn:xmpp:ping\"/>";
            }
        };
        ping.setTo(connection.getServiceName());
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
        Packet reply = null;
        try {
            connection.sendPacket(ping);
            reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        } catch (IllegalStateException e) {
            // closed while sending
        } finally {
            collector.cancel();
        }
        if (reply == null && connection.isConnected()) {
            stop();
            for (PingFailedListener listener : pingFailedListeners) {
                listener.pingFailed();
            }
        }
    }
}
