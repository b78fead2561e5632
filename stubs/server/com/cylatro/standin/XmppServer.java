// Stand-in for the app's XMPP chat server: plain-socket XMPP on 127.0.0.1 (SASL PLAIN, bind, chat routing, the app's archive IQs).
package com.cylatro.standin;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts and sessions are the backend's: a user logs in as username[@DOMAIN] with the session
 * id minus its first character. Chat messages are stored and passed on with the app's extensions
 * (senderid, receiverid, messageid, msgid, timestamp, ext-info type); the sender gets a copy
 * without body under its packet id carrying the stored ids. Time, contact list, history, delete,
 * read and chat-room history IQs are answered from what was stored; any other IQ get/set gets an
 * empty result.
 */
public class XmppServer {
    public static final String DOMAIN = "localhost";
    private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String ARCHIVE = "urn:xmpp:archive";

    private static XmppServer instance;

    private final ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** Guards itself and cleared; no backend call is made while holding it. */
    private final List<Msg> archive = new ArrayList<>();
    /** "me|peer" -> the last message id me deleted the conversation at. */
    private final Map<String, Long> cleared = new HashMap<>();
    private long lastId;

    /** A stored message; from and to are user ids, room is set for chat-room messages instead of to. */
    public static class Msg {
        public long id, at;
        public String msgid, from, to, room, type, body, time;
        public boolean read;
    }

    private XmppServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "xmpp-standin");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized XmppServer start() {
        if (instance == null) {
            try {
                instance = new XmppServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getLocalPort();
    }

    // ---------------------------------------------------------------- hooks

    /** Forgets every message and closes every connection. */
    public void reset() {
        synchronized (archive) {
            archive.clear();
            cleared.clear();
        }
        for (Conn c : conns) c.close();
    }

    /** The messages username still sees (all stored ones for null), oldest first. */
    public List<Msg> messages(String username) {
        Backend.User u = username == null ? null : Backend.start().findUser(username);
        synchronized (archive) {
            return username == null ? new ArrayList<>(archive) : visible(u == null ? "" : u.id, null);
        }
    }

    /** Drops username's connections without a closing stream, as a lost network does. */
    public void disconnect(String username) {
        for (Conn c : conns) if (username.equalsIgnoreCase(c.username)) c.close();
    }

    /** Sends a message of the given type (chat, email, sysinfo, ...) from one user to another. */
    public Msg send(String fromUsername, String toUsername, String type, String body) {
        Backend b = Backend.start();
        Msg m = route(b.findUser(fromUsername), b.findUser(toUsername), type, body, null, null);
        b.addUnread(toUsername);
        return m;
    }

    /** Called by the backend: a wink, album request or answer reaches the other user as a message. */
    static void notice(Backend.User from, Backend.User to, String type, String body) {
        if (instance != null) instance.send(from.username, to.username, type, body);
    }

    /** The stored message with this archive id (a mail for show_mail), or null. */
    static Msg mail(String msgid) {
        if (instance != null) {
            synchronized (instance.archive) {
                for (Msg m : instance.archive) if (m.msgid.equals(msgid)) return m;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- store and route

    private Msg route(Backend.User from, Backend.User to, String type, String body, String room, String thread) {
        Msg m = new Msg();
        m.from = from.id;
        m.to = to == null ? null : to.id;
        m.room = room;
        m.type = type;
        m.body = body;
        synchronized (archive) {
            m.at = System.currentTimeMillis();
            m.id = lastId = Math.max(m.at, lastId + 1);
            m.msgid = String.valueOf(m.id);
            m.time = fmt(m.at);
            archive.add(m);
        }
        if (to == null) return m;
        String th = thread == null ? "" : "<thread>" + esc(thread) + "</thread>";
        String xml = "<message type='chat' id='m" + m.id + "' from='" + jid(from.username) + "/mobile' to='"
                + jid(to.username) + "/mobile'><body>" + esc(body) + "</body>" + th + ext(m) + "</message>";
        for (Conn c : conns) if (to.id.equals(c.uid) && c.bound) c.send(xml);
        return m;
    }

    private static String ext(Msg m) {
        return "<senderid xmlns='jabber:client'>" + m.from + "</senderid><receiverid xmlns='jabber:client'>" + m.to
                + "</receiverid><messageid xmlns='chat:extend:id'>" + m.id + "</messageid><msgid xmlns='" + ARCHIVE + "'>"
                + m.msgid + "</msgid><timestamp xmlns='jabber:extend:event'>" + m.time
                + "</timestamp><ext-info xmlns='chat:xmpp:extend'><type>" + m.type + "</type></ext-info>";
    }

    /** One-to-one messages of me (with peer, or with anyone for null) not deleted by me; holds archive. */
    private List<Msg> visible(String me, String peer) {
        List<Msg> l = new ArrayList<>();
        for (Msg m : archive) {
            String other = me.equals(m.from) ? m.to : me.equals(m.to) ? m.from : null;
            Long cut = cleared.get(me + "|" + other);
            if (other != null && m.room == null && (peer == null || peer.equals(other)) && (cut == null || m.id > cut)) l.add(m);
        }
        return l;
    }

    private static String item(Msg m) {
        return "<id>" + m.id + "</id><msgid>" + m.msgid + "</msgid><senderid>" + m.from + "</senderid><time>" + m.time
                + "</time><body>" + esc(m.body) + "</body><type>" + m.type + "</type>";
    }

    private String contacts(String me, String fromIndex) {
        Map<String, Msg> last = new LinkedHashMap<>();
        long from = toLong(fromIndex, 0);
        synchronized (archive) {
            for (Msg m : visible(me, null)) last.put(me.equals(m.from) ? m.to : m.from, m);
        }
        List<Msg> l = new ArrayList<>(last.values());
        Collections.sort(l, (a, b) -> Long.compare(a.id, b.id));
        StringBuilder sb = new StringBuilder("<contact xmlns='" + ARCHIVE + "'>");
        for (Msg m : l) {
            String peer = me.equals(m.from) ? m.to : m.from;
            Backend.User u = Backend.start().user(peer);
            if (m.id > from && u != null) {
                sb.append("<contactitem><id>").append(peer).append("</id><name>").append(esc(u.username))
                        .append("</name><message>").append(item(m)).append("</message></contactitem>");
            }
        }
        return sb.append("</contact>").toString();
    }

    /** Up to count messages before timepoint (the newest ones without it), oldest first. */
    private List<Msg> page(List<Msg> l, El q) {
        long before = parseTime(q.attr("timepoint"));
        List<Msg> out = new ArrayList<>();
        for (Msg m : l) if (m.at < before) out.add(m);
        int count = (int) toLong(q.attr("count"), 10);
        return out.subList(Math.max(0, out.size() - count), out.size());
    }

    /** Deletes the conversation (clear="1"), or pages a one-to-one (with a name) or chat-room history. */
    private String history(String me, El q) {
        List<Msg> l = new ArrayList<>();
        boolean room = q.attr("name") == null;
        synchronized (archive) {
            if ("1".equals(q.attr("clear"))) {
                cleared.put(me + "|" + q.attr("with"), lastId);
            } else if (!room) {
                l = page(visible(me, q.attr("with")), q);
            } else {
                for (Msg m : archive) if (m.room != null && m.room.equals(q.attr("with"))) l.add(m);
                l = page(l, q);
            }
        }
        StringBuilder sb = new StringBuilder("<history xmlns='" + ARCHIVE + "'>");
        for (Msg m : l) {
            if (room) {
                Backend.User u = Backend.start().user(m.from);
                sb.append("<message><id>").append(m.id).append("</id><sender>").append(esc(u == null ? "" : u.username))
                        .append("</sender><senderid>").append(m.from).append("</senderid><time>").append(m.time)
                        .append("</time><body>").append(esc(m.body)).append("</body></message>");
            } else {
                sb.append("<message>").append(item(m)).append("</message>");
            }
        }
        return sb.append("</history>").toString();
    }

    // ---------------------------------------------------------------- connections

    private void accept() {
        while (true) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c, "xmpp-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A parsed stanza: name, attributes, text and child elements. */
    static class El {
        String name, text;
        final Map<String, String> attrs = new HashMap<>();
        final List<El> kids = new ArrayList<>();

        String attr(String n) {
            return attrs.get(n);
        }

        El kid(String n) {
            for (El k : kids) if (k.name.equals(n)) return k;
            return null;
        }
    }

    static El read(XmlPullParser p) throws Exception {
        El e = new El();
        e.name = p.getName();
        for (int i = 0; i < p.getAttributeCount(); i++) e.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
        StringBuilder text = new StringBuilder();
        for (int ev = p.next(); ev != XmlPullParser.END_TAG; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) e.kids.add(read(p));
            else if (ev == XmlPullParser.TEXT) text.append(p.getText());
            else if (ev == XmlPullParser.END_DOCUMENT) throw new EOFException();
        }
        e.text = text.toString();
        return e;
    }

    class Conn implements Runnable {
        final Socket socket;
        Writer out;
        volatile String uid, username;
        volatile boolean bound;
        String resource;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                // One pass per stream: the client opens a new one after SASL succeeds.
                for (boolean restart = true; restart; ) {
                    restart = false;
                    XmlPullParser p = new MXParser();
                    p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                    p.setInput(in);
                    int ev;
                    while ((ev = p.next()) != XmlPullParser.START_TAG) if (ev == XmlPullParser.END_DOCUMENT) return;
                    send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                            + " id='" + Long.toHexString(System.nanoTime()) + "' from='" + DOMAIN + "' version='1.0'><stream:features>"
                            + (uid == null ? "<mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms>"
                            : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>")
                            + "</stream:features>");
                    while (!restart && (ev = p.next()) != XmlPullParser.END_TAG && ev != XmlPullParser.END_DOCUMENT) {
                        if (ev == XmlPullParser.START_TAG) restart = handle(read(p));
                    }
                }
                send("</stream:stream>");
            } catch (Exception e) {
                // the client went away
            } finally {
                close();
            }
        }

        /** @return whether the stream restarts (after SASL success) */
        private boolean handle(El el) {
            if (el.name.equals("auth")) return auth(el);
            // Stanzas other than auth sent before authentication are silently ignored and the
            // stream stays open, whereas an XMPP server closes such a stream with a not-authorized
            // stream error.
            if (uid == null) return false;
            // Presence stanzas fall through here and are dropped, so this stub neither broadcasts
            // availability nor answers presence probes, unlike an XMPP server, which processes and
            // routes presence.
            if (el.name.equals("iq")) iq(el);
            else if (el.name.equals("message")) message(el);
            return false;
        }

        private boolean auth(El el) {
            // Text that is not valid Base64 makes the decoder throw, and the whole connection ends
            // without any SASL failure element; an XMPP server would reply with an
            // incorrect-encoding failure instead. The third PLAIN field is checked as a session id
            // rather than a password, and the authorization identity in the first field is not
            // checked.
            String[] plain = new String(Base64.getDecoder().decode(el.text.trim()), StandardCharsets.UTF_8).split("\0", -1);
            Backend.User u = plain.length == 3 ? Backend.start().sessionUser(plain[2]) : null;
            if (u == null || u.disabled || !u.username.equalsIgnoreCase(plain[1].split("@")[0])) {
                send("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
                return false;
            }
            uid = u.id;
            username = u.username;
            send("<success xmlns='" + SASL + "'/>");
            return true;
        }

        private void iq(El iq) {
            String type = iq.attr("type");
            if (!"get".equals(type) && !"set".equals(type)) return;
            El q = iq.kids.isEmpty() ? null : iq.kids.get(0);
            String child = "";
            if (q != null && q.name.equals("bind")) {
                El r = q.kid("resource");
                resource = r == null || r.text.isEmpty() ? "mobile" : r.text;
                // A second login of the same user and resource pushes the first one out.
                for (Conn c : conns) {
                    if (c != this && c.bound && uid.equals(c.uid) && resource.equals(c.resource)) {
                        c.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                        c.close();
                    }
                }
                bound = true;
                child = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + jid(username) + "/" + esc(resource) + "</jid></bind>";
            } else if (q != null && q.name.equals("time")) {
                child = "<time xmlns='urn:xmpp:time'><tzo>+00:00</tzo><utc>" + fmt(System.currentTimeMillis()) + "</utc></time>";
            } else if (q != null && q.name.equals("contact")) {
                child = contacts(uid, q.attr("fromIndex"));
            } else if (q != null && q.name.equals("history")) {
                child = history(uid, q);
            } else if (q != null && q.name.equals("read")) {
                synchronized (archive) {
                    for (Msg m : archive) if (uid.equals(m.to) && String.valueOf(m.id).equals(q.attr("messageid"))) m.read = true;
                }
            } else if (q != null && q.name.equals("query") && "get".equals(type)) {
                // A roster get always receives an empty roster, and a roster set is acknowledged
                // without changing anything, whereas an XMPP server returns and stores the user's
                // contacts.
                child = "<query xmlns='jabber:iq:roster'/>";
            }
            // Any get or set IQ whose child is not recognised, including session, ping or disco
            // queries, receives an empty result in this stub, unlike an XMPP server, which answers
            // an unsupported query with a service-unavailable error.
            send("<iq type='result' id='" + esc(iq.attr("id")) + "'>" + child + "</iq>");
        }

        private void message(El msg) {
            El body = msg.kid("body");
            // Messages without a body are neither stored nor passed on, so chat states or receipts
            // sent alone never reach the peer, although an XMPP server routes them like any other
            // message.
            if (body == null) return;
            Backend b = Backend.start();
            Backend.User me = b.user(uid);
            String to = msg.attr("to") == null ? "" : msg.attr("to").split("@")[0];
            if ("groupchat".equals(msg.attr("type"))) {
                // Chat-room messages are only kept for the room's history.
                if (me != null) route(me, null, "chat", body.text, to, null);
                return;
            }
            Backend.User peer = b.findUser(to);
            int code = me == null || me.disabled ? 2002 : !b.hasSession(uid) ? 2001
                    : peer == null || peer.disabled ? 2004 : b.blocks(peer.id, uid) ? 2006 : 0;
            El thread = msg.kid("thread");
            String th = thread == null ? "" : "<thread>" + esc(thread.text) + "</thread>";
            if (code != 0) {
                send("<message type='error' id='" + esc(msg.attr("id")) + "' from='" + esc(msg.attr("to")) + "'>" + th
                        + "<error code='" + code + "' type='cancel'/></message>");
                return;
            }
            // A message to a member the sender blocked is not delivered.
            if (b.blocks(uid, peer.id)) return;
            El ext = msg.kid("ext-info");
            El type = ext == null ? null : ext.kid("type");
            Msg m = route(me, peer, type == null ? "chat" : type.text, body.text, null, thread == null ? null : thread.text);
            send("<message type='chat' id='" + esc(msg.attr("id")) + "' from='" + jid(peer.username) + "' to='"
                    + jid(username) + "/mobile'>" + th + ext(m) + "</message>");
            b.addUnread(peer.username);
        }
    }

    // ---------------------------------------------------------------- text

    private static String jid(String username) {
        return username + "@" + DOMAIN;
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String fmt(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(t);
    }

    /** XEP-0082 time, with or without milliseconds; anything else means no limit. */
    private static long parseTime(String s) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                // DateFormat.parse reads only a leading match and ignores the rest, so a trailing
                // Z or any numeric offset is discarded and the time is read as UTC. For example,
                // 10:00:00+02:00 becomes 10:00 UTC instead of 08:00.
                if (s != null) return f.parse(s).getTime();
            } catch (ParseException ignored) {
            }
        }
        return Long.MAX_VALUE;
    }

    private static long toLong(String s, long d) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return d;
        }
    }
}
