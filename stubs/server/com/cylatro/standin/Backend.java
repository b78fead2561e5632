// Stand-in for the app's backend server: the HTTP API (BASE_URL[session_id/]5.0/<name>) served in-process on 127.0.0.1.
package com.cylatro.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory backend. Accounts come from register, lists from what users did through the other
 * endpoints, uploaded photos are kept and served back under /photo/<item_id>.
 */
public class Backend implements HttpHandler {
    private static final int MAX_PHOTOS = 20;
    private static final int PAGE = 20;
    private static final int ROUND = 10;
    private static final long ONLINE_MS = 15 * 60 * 1000L;
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "login", "register", "forget_password", "check_zip", "check_account", "enable_account"));
    private static final Set<String> FIXED = new HashSet<>(Arrays.asList(
            "username", "password", "email", "usr_id", "session_id", "app_type", "app_version", "app_bundleid", "device_id", "income_verify"));
    /** update_profile / register key -> place in the UserProfileBean. */
    private static final String[][] MAP = {
            {"title", "about", "headline"}, {"about", "about", "about_me"}, {"match_about", "about", "about_my_match"},
            {"perfect_date", "about", "firstidea"}, {"relation", "about", "looking_for"}, {"marital", "about", "relationship_status"},
            {"ethnicity", "basics", "ethnicity"}, {"height", "basics", "height"}, {"weight", "basics", "weight"},
            {"hair", "basics", "hair_color"}, {"eyes", "basics", "eyes_color"}, {"body", "basics", "body_type"},
            {"smoker", "lifestyle", "smoking"}, {"drinker", "lifestyle", "drinking"}, {"have_children", "lifestyle", "have_children"},
            {"want_children", "lifestyle", "want_children"}, {"pets", "lifestyle", "have_pets"},
            {"language", "personalinfo", "language"}, {"religion", "personalinfo", "religion"}, {"education", "personalinfo", "education"},
            {"occupation", "personalinfo", "occupation"}, {"political_beliefs", "personalinfo", "political"},
            {"type", "worth", "income"}, {"net_worth", "worth", "net_worth"},
            {"learned_from_experience", "other", "learned_from_experience"}, {"car_owner", "other", "car_owner"}};
    private static final Set<String> ACCOUNT = new HashSet<>(Arrays.asList("age", "age_year", "age_month", "age_day", "gender",
            "r_country", "r_country_name", "r_state_id", "r_state", "r_city", "r_zip", "gps_lat", "gps_lon", "tid",
            "facebook_id", "facebook_token"));

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** "type|a|b" -> stamp: fav, fnew, wink, vis, vnew, block, mlike, mpass, match, mnew, mdlg, req, appr, alike. */
    private final Map<String, Long> rel = new LinkedHashMap<>();
    private final Map<String, Photo> photos = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> purchases = new ArrayList<>();
    private final Set<String> products = new HashSet<>();
    private final Map<String, JSONObject> zips = new HashMap<>();
    private String lastDeviceId;
    private long seq = 1000;
    private long lastStamp;
    private int hst;

    public static class User {
        public String id, username, email, password, deviceId, bundleId;
        public boolean golden, disabled;
        /** Every key sent by register and update_profile. */
        public final Map<String, String> f = new HashMap<>();
        /** Privacy and notification settings. */
        public final Map<String, String> set = new HashMap<>();
        public final LinkedList<String> pub = new LinkedList<>(), priv = new LinkedList<>();
        public final Map<String, LinkedList<String>> extra = new LinkedHashMap<>();
        int newMeet, newAct, unread;
        long created, seen;
    }

    static class Photo {
        String id, owner, desc;
        byte[] data;
        int w, h;
    }

    static class Post {
        String id, uid, type, title, desc;
        boolean moment;
        long time;
        List<String> images = new ArrayList<>();
        List<String[]> comments = new ArrayList<>();
    }

    static class Req {
        final Map<String, List<String>> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        void add(String k, String v) {
            List<String> l = p.get(k);
            if (l == null) p.put(k, l = new ArrayList<>());
            l.add(v);
        }

        String get(String k) {
            List<String> l = p.get(k);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        String get(String k, String d) {
            String v = get(k);
            return v == null || v.isEmpty() ? d : v;
        }

        boolean has(String k) {
            return get(k, null) != null;
        }

        List<String> all(String k) {
            List<String> out = new ArrayList<>();
            List<String> l = p.get(k);
            if (l != null) for (String v : l) if (!v.isEmpty()) out.addAll(Arrays.asList(v.split(",")));
            return out;
        }

        int num(String k, int d) {
            try {
                return Integer.parseInt(get(k, "").trim());
            } catch (NumberFormatException e) {
                return d;
            }
        }
    }

    static class Err extends RuntimeException {
        final String code;
        final JSONObject extra = new JSONObject();

        Err(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private Backend() {
        server = serve(this, "backend-standin");
    }

    /**
     * A started HTTP server on a free port of 127.0.0.1 that hands every request to the handler,
     * on daemon threads with the given name.
     */
    static HttpServer serve(HttpHandler handler, String threadName) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public static synchronized Backend start() {
        if (instance == null) {
            instance = new Backend();
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---------------------------------------------------------------- test hooks

    public synchronized void reset() {
        users.clear();
        sessions.clear();
        rel.clear();
        photos.clear();
        posts.clear();
        feedback.clear();
        reports.clear();
        purchases.clear();
        products.clear();
        zips.clear();
        lastDeviceId = null;
        hst = 0;
    }

    public synchronized User findUser(String username) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    public synchronized User user(String id) {
        return users.get(id);
    }

    /** The user of the session whose id minus its first character is tail (the XMPP password). */
    public synchronized User sessionUser(String tail) {
        for (Map.Entry<String, String> e : sessions.entrySet()) if (e.getKey().substring(1).equals(tail)) return users.get(e.getValue());
        return null;
    }

    public synchronized boolean hasSession(String uid) {
        return sessions.containsValue(uid);
    }

    public synchronized boolean blocks(String uid, String otherId) {
        return has("block", uid, otherId);
    }

    /** A member who bought gold on their own phone: never the member this phone signs in as. */
    public synchronized void boughtGoldElsewhere(String username) {
        findUser(username).golden = true;
    }

    /** Ends every session of the user, as the real server does when a session expires. */
    public synchronized void expireSessions(String username) {
        sessions.values().removeAll(Collections.singleton(findUser(username).id));
    }

    /** Counts a chat message delivered to the user (refresh_notice message_count). */
    public synchronized void addUnread(String username) {
        findUser(username).unread++;
    }

    /** Products (skus) google_playstore accepts. */
    public synchronized void addProducts(String... skus) {
        products.addAll(Arrays.asList(skus));
    }

    /** Adds a zip code to the region table check_zip answers from. */
    public synchronized void addZip(String country, String zip, String stateId, String state, String stateName, String city) {
        JSONObject z = new JSONObject();
        z.put("state_id", stateId);
        z.put("state", state);
        z.put("state2", stateName);
        z.put("city", city);
        zips.put(country + "|" + zip.trim().toUpperCase(Locale.US), z);
    }

    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Map<String, Object>> purchases() {
        return new ArrayList<>(purchases);
    }

    public synchronized String lastDeviceId() {
        return lastDeviceId;
    }

    public synchronized byte[] photoBytes(String itemId) {
        Photo p = photos.get(itemId);
        return p == null ? null : p.data;
    }

    /** The member's moments, oldest first: each its text and its photo's id (null without one). */
    public synchronized List<String[]> moments(String username) {
        List<String[]> l = new ArrayList<>();
        User u = findUser(username);
        for (Post p : posts) if (p.moment && p.uid.equals(u.id)) l.add(new String[]{p.desc, p.images.isEmpty() ? null : p.images.get(0)});
        return l;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/photo/")) {
                byte[] b;
                synchronized (this) {
                    Photo p = photos.get(path.substring(7));
                    b = p == null ? null : p.data;
                }
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, b.length > 1 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
                return;
            }
            Req r = parse(ex);
            String body;
            synchronized (this) {
                body = api(path, r);
            }
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(r, ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        byte[] body = bo.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (ct != null && ct.toLowerCase(Locale.US).startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
                if (m.find()) multipart(r, body, m.group(1));
            } else {
                form(r, new String(body, StandardCharsets.UTF_8));
            }
        }
        return r;
    }

    private static void form(Req r, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            r.add(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(Req r, byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, d, 0);
        while (pos >= 0) {
            int start = pos + d.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, d, start);
            int he = indexOf(b, crlf2, start);
            if (next < 0 || he < 0 || he > next) break;
            String head = new String(b, start, he - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
            String name = attr(head, "name");
            Matcher ctm = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            boolean file = attr(head, "filename") != null || (ctm.find() && !ctm.group(1).trim().startsWith("text/"));
            if (name != null) {
                if (file) r.files.put(name, content);
                else r.add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("(?i)[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private String api(String path, Req r) {
        String[] s = path.substring(1).split("/");
        try {
            Object out;
            if (s.length == 2 && "5.0".equals(s[0]) && OPEN.contains(s[1])) {
                out = open(s[1], r);
            } else if (s.length == 3 && "5.0".equals(s[1])) {
                String uid = sessions.get(s[0]);
                User me = uid == null ? null : users.get(uid);
                if (me == null || me.disabled) throw fail("100", "Your session has expired, please log in again");
                me.seen = System.currentTimeMillis();
                out = call(me, s[0], s[2], r);
            } else {
                throw fail("404", "Unknown request");
            }
            // A success body must not contain the text errcode: escape it inside strings.
            return JSON.toJSONString(out).replace("errcode", "errcod\\u0065");
        } catch (Err e) {
            JSONObject o = obj("errcode", e.code, "errmsg", e.getMessage(), "errs", Collections.singletonList(obj("errmsg", e.getMessage())));
            o.putAll(e.extra);
            return o.toJSONString();
        }
    }

    private static Err fail(String code, String msg) {
        return new Err(code, msg);
    }

    private static JSONObject ok() {
        return obj("result", "1");
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    // ---------------------------------------------------------------- endpoints before login

    private Object open(String name, Req r) {
        switch (name) {
            case "check_account":
                if (r.get("email") != null) checkEmail(r.get("email", "").trim(), null);
                else if (r.get("username") != null) checkUsername(r.get("username", "").trim());
                else throw fail("1", "Nothing to check");
                return ok();
            case "register": {
                String un = r.get("username", "").trim(), em = r.get("email", "").trim(), pw = r.get("password", "");
                checkUsername(un);
                checkEmail(em, null);
                checkPassword(pw);
                User u = new User();
                u.id = String.valueOf(++seq);
                u.username = un;
                u.email = em;
                u.password = pw;
                u.created = u.seen = System.currentTimeMillis();
                u.bundleId = r.get("app_bundleid");
                store(u, r);
                device(u, r.get("device_id"));
                users.put(u.id, u);
                return userBean(u, newSession(u));
            }
            case "login":
            case "enable_account": {
                String un = r.get("username", "").trim(), fb = r.get("facebook_id", "");
                User u = null;
                for (User x : users.values()) {
                    if (fb.isEmpty() ? x.username.equalsIgnoreCase(un) || x.email.equalsIgnoreCase(un) : fb.equals(x.f.get("facebook_id"))) u = x;
                }
                if (u == null && !fb.isEmpty()) throw fail("1", "No member has signed up with this Facebook account");
                if (u == null || fb.isEmpty() && !u.password.equals(r.get("password", ""))) throw fail("1", "Wrong username or password");
                // A held account is reactivated by enable_account; a deleted one is gone from users.
                if (name.equals("enable_account")) u.disabled = false;
                if (u.disabled) throw fail("101", "This account has been disabled");
                for (String k : new String[]{"gps_lat", "gps_lon"}) if (r.has(k)) u.f.put(k, r.get(k));
                if (r.has("app_bundleid")) u.bundleId = r.get("app_bundleid");
                device(u, r.get("device_id"));
                u.seen = System.currentTimeMillis();
                return userBean(u, newSession(u));
            }
            case "forget_password":
                for (User u : users.values()) {
                    if (!u.disabled && u.email.equalsIgnoreCase(r.get("email", "").trim())) return ok();
                }
                throw fail("1", "This email address is not registered");
            default: {
                JSONObject z = zips.get(r.get("r_country", "") + "|" + r.get("r_zip", "").trim().toUpperCase(Locale.US));
                if (z == null) throw fail("1", "Invalid zip code");
                JSONObject o = new JSONObject(z);
                o.put("zip_code", r.get("r_zip").trim());
                o.put("id", z.get("state_id"));
                o.put("name", z.get("state2"));
                o.put("parent", r.get("r_country"));
                return o;
            }
        }
    }

    private void checkUsername(String un) {
        if (!un.matches("[A-Za-z0-9_]{6,16}")) throw fail("1", "Username must be 6-16 letters, digits or underscores");
        for (User u : users.values()) if (u.username.equalsIgnoreCase(un)) throw fail("1", "This username is already taken");
    }

    private void checkEmail(String em, User self) {
        if (!em.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("1", "Please enter a valid email address");
        for (User u : users.values()) {
            if (u != self && u.email.equalsIgnoreCase(em)) throw fail("1", "This email address is already registered");
        }
    }

    private static void checkPassword(String pw) {
        if (pw.length() < 6 || pw.length() > 30) throw fail("1", "Password must be 6-30 characters");
    }

    private String newSession(User u) {
        String sid = "s" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.id);
        return sid;
    }

    private void device(User u, String id) {
        if (id != null && !id.isEmpty()) {
            u.deviceId = id;
            lastDeviceId = id;
        }
    }

    private void store(User u, Req r) {
        for (String k : r.p.keySet()) if (!FIXED.contains(k)) u.f.put(k, r.get(k));
        String zip = u.f.get("r_zip"), c = u.f.get("r_country"), st = u.f.get("r_state_id");
        if (zip != null && !zip.isEmpty() && c != null && !c.isEmpty() && st != null && !st.isEmpty() && r.has("r_zip")) {
            addZip(c, zip, st, g(u, "r_state"), g(u, "r_state"), g(u, "r_city"));
        }
    }

    // ---------------------------------------------------------------- endpoints with a session

    private Object call(User me, String sid, String name, Req r) {
        switch (name) {
            case "user_profile":
            case "get_profile": {
                User u = other(me, r.get("prof_id", me.id));
                if (u != me && !blocked(me, u) && !"1".equals(set(me, "anonymous"))) {
                    put("vis", me.id, u.id);
                    put("vnew", me.id, u.id);
                }
                return profile(me, u);
            }
            case "update_profile":
                store(me, r);
                return ok();
            case "logout":
                sessions.remove(sid);
                return ok();
            case "update_device_id":
                device(me, r.get("device_id"));
                return ok();
            case "feedback":
                feedback.add(obj("usr_id", me.id, "subject", r.get("subject"), "text", r.get("text"), "files", new LinkedHashMap<>(r.files)));
                return ok();
            case "report":
                reports.add(obj("usr_id", me.id, "prof_id", other(me, r.get("prof_id")).id, "type", r.get("type")));
                return ok();
            case "check_pwd":
                if (!me.password.equals(r.get("pwd", ""))) throw fail("1", "Wrong password");
                return ok();
            case "reset_password": {
                if (!me.password.equals(r.get("original_password", ""))) throw fail("1", "The current password is wrong");
                String pw = r.get("password", "");
                if (!pw.equals(r.get("password_repeat", ""))) throw fail("1", "The new passwords do not match");
                checkPassword(pw);
                me.password = pw;
                return ok();
            }
            case "reset_email":
                if (!me.password.equals(r.get("original_password", ""))) throw fail("1", "The current password is wrong");
                checkEmail(r.get("email", "").trim(), me);
                me.email = r.get("email").trim();
                return ok();
            case "disable_account":
                if (!me.password.equals(r.get("original_password", ""))) throw fail("1", "The current password is wrong");
                sessions.values().removeAll(Collections.singleton(me.id));
                if ("1".equals(r.get("delete_account"))) {
                    users.remove(me.id);
                    for (Iterator<String> it = rel.keySet().iterator(); it.hasNext(); ) {
                        String[] k = it.next().split("\\|");
                        if (k[1].equals(me.id) || k[2].equals(me.id)) it.remove();
                    }
                }
                me.disabled = true;
                return ok();
            case "profile_privacy":
            case "profile_privacy_set_anonymous":
            case "unhide_profile_photo_":
                for (String k : new String[]{"hide_living_with", "only_favorite_cansee", "hidden_from_all", "anonymous"}) {
                    if (r.has(k)) me.set.put(k, r.get(k));
                }
                if (name.equals("unhide_profile_photo_")) me.set.put("only_favorite_cansee", "0");
                return privacy(me);
            case "notification_setting": {
                String[] keys = {"message_notice_on", "connection_notice_on", "private_album_req_notice_on"};
                JSONObject o = new JSONObject();
                for (String k : keys) {
                    if ("1".equals(r.get("update")) && r.has(k)) me.set.put(k, r.get(k));
                    o.put(k, set(me, k));
                }
                return o;
            }
            case "refresh_notice":
                return notice(me, true);
            case "add_favor": {
                User u = reachable(me, r);
                if (!has("fav", me.id, u.id)) {
                    put("fav", me.id, u.id);
                    put("fnew", me.id, u.id);
                }
                return ok();
            }
            case "remove_favor": {
                User u = other(me, r.get("prof_id"));
                del("fav", me.id, u.id);
                del("fnew", me.id, u.id);
                return ok();
            }
            case "my_favors":
                return res(items(me, shown(me, rels("fav", me.id, null), 1), r.num("page_num", 0), r.num("offset", PAGE), null));
            case "interested_in_me":
                return res(items(me, shown(me, rels("fav", null, me.id), 0), r.num("page_num", 0), r.num("offset", PAGE), "fnew"));
            case "winked_me":
                return res(items(me, shown(me, rels("wink", null, me.id), 0), r.num("page_num", 0), r.num("offset", PAGE), null));
            case "remove_winked_me":
                del("wink", other(me, r.get("prof_id")).id, me.id);
                return ok();
            case "send_wink": {
                User u = reachable(me, r);
                if (hidden(me)) throw fail("97", "Your profile is hidden. Open your profile to send winks");
                if (has("wink", me.id, u.id)) throw fail("98", "You have already winked at " + u.username);
                put("wink", me.id, u.id);
                XmppServer.notice(me, u, "wink", me.username + " winked at you!");
                return obj("content", me.username + " winked at you!", "results", 1);
            }
            case "my_visitors": {
                JSONObject o = obj("un_see", new JSONArray(), "had_see", new JSONArray());
                for (JSONObject it : items(me, shown(me, rels("vis", null, me.id), 0), r.num("from", 0), r.num("offset", PAGE), "vnew")) {
                    o.getJSONArray(it.getBooleanValue("had_see") ? "had_see" : "un_see").add(it);
                }
                return o;
            }
            case "remove_visitor": {
                User u = other(me, r.get("prof_id"));
                del("vis", u.id, me.id);
                del("vnew", u.id, me.id);
                return ok();
            }
            case "block": {
                User u = other(me, r.get("prof_id"));
                if ("block".equals(r.get("action"))) put("block", me.id, u.id);
                else if ("un_block".equals(r.get("action"))) del("block", me.id, u.id);
                else throw fail("1", "Unknown action");
                return ok();
            }
            case "block_list": {
                List<String[]> l = new ArrayList<>();
                for (String[] x : rels("block", me.id, null)) {
                    if (users.containsKey(x[2]) && !users.get(x[2]).disabled) l.add(new String[]{x[0], x[2]});
                }
                return res(items(me, l, r.num("page_num", 0) * PAGE, PAGE, null));
            }
            case "user_info": {
                User u = null;
                if (r.has("username")) {
                    for (User x : users.values()) if (x.username.equalsIgnoreCase(r.get("username"))) u = x;
                } else {
                    u = users.get(r.get("prof_id", ""));
                }
                if (u == null || u.disabled) throw fail("125", "This member is no longer available");
                JSONObject o = obj("usr_id", u.id, "username", u.username, "gender", g(u, "gender"),
                        "block_by_me", has("block", me.id, u.id) ? "1" : "0", "block_me", has("block", u.id, me.id) ? "1" : "0",
                        "hide_by_me", hidden(me) ? "1" : "0", "hide_from_me", hidden(u) ? "1" : "0",
                        "can_reply", u.golden && !blocked(me, u) ? 1 : 0, "isGuest", u.golden ? "0" : "1");
                if (!photoHidden(me, u) && !u.pub.isEmpty()) o.put("picture", pic(u.pub.getFirst()));
                return o;
            }
            case "show_mail": {
                XmppServer.Msg m = XmppServer.mail(r.get("message_id", ""));
                if (m == null || !me.id.equals("0".equals(r.get("is_receiver")) ? m.from : m.to)) throw fail("1", "This mail is no longer available");
                User f = users.get(m.from), t = users.get(m.to);
                return obj("message_id", m.msgid, "from", f == null ? "" : f.username, "to", t == null ? "" : t.username,
                        "time", m.time, "content", m.body);
            }
            case "match_filter":
            case "search_username":
                return browse(me, name, r);
            case "upload_photo":
            case "upload_main_photo":
            case "upload_extra_picture":
            case "upload_moment":
                return upload(me, name, r);
            case "can_upload_photo": {
                String p = r.get("isPrivate", "0");
                List<String> album = p.equals("1") || p.equals("49") ? me.priv : me.pub;
                return obj("result", album.size() < MAX_PHOTOS ? "1" : "0");
            }
            case "delete_photo": {
                String id = r.get("item_id", "");
                if (!album(me, id).remove(id)) throw fail("1", "Photo not found");
                photos.remove(id);
                return ok();
            }
            case "set_photo_order": {
                String id = r.get("from_id", "");
                if (!me.pub.remove(id)) throw fail("1", "Photo not found");
                me.pub.addFirst(id);
                return ok();
            }
            case "move_photo": {
                String id = r.get("item_id", "");
                List<String> from = album(me, id);
                boolean toExtra = "to_extra".equals(r.get("action"));
                if (toExtra ? from != me.pub : from == me.pub || from.isEmpty()) throw fail("1", "Photo not found");
                List<String> to = toExtra ? me.priv : me.pub;
                if (to.size() >= MAX_PHOTOS) throw fail("1", "This album is full");
                from.remove(id);
                to.add(id);
                return ok();
            }
            case "update_picture_desc":
            case "update_extra_picture_desc": {
                Photo p = photos.get(r.get("photo_id", ""));
                if (p == null || !p.owner.equals(me.id)) throw fail("1", "Photo not found");
                p.desc = r.get("desc", "");
                return ok();
            }
            case "request_private_album": {
                User u = reachable(me, r);
                if (hidden(me)) throw fail("200", "Your profile is hidden. Open your profile to request access");
                if (!has("req", me.id, u.id)) {
                    put("req", me.id, u.id);
                    XmppServer.notice(me, u, "request_album", me.username + " asked to see your private album");
                }
                return ok();
            }
            case "private_album_requests": {
                List<JSONObject> l = items(me, shown(me, rels("req", null, me.id), 0), r.num("from", 0), r.num("offset", PAGE), null);
                for (JSONObject it : l) it.put("approved", has("appr", it.getString("usr_id"), me.id) ? 1 : 0);
                return res(l);
            }
            case "approve_private_album_request": {
                User u = other(me, r.get("prof_id"));
                if (!has("req", u.id, me.id)) return obj("results", 0);
                if ("1".equals(r.get("approve"))) {
                    put("appr", u.id, me.id);
                    XmppServer.notice(me, u, "accept_album", me.username + " accepted your private album request");
                } else {
                    del("req", u.id, me.id);
                    del("appr", u.id, me.id);
                }
                return obj("results", 1);
            }
            case "meet_recommend": {
                JSONArray l = new JSONArray();
                for (User u : users.values()) {
                    if (l.size() < ROUND && u != me && !u.disabled && !blocked(me, u) && !hidden(u)
                            && genderOk(g(me, "match_gender"), u) && !has("mlike", me.id, u.id) && !has("mpass", me.id, u.id)) {
                        JSONObject it = item(me, u, null);
                        it.put("pictures", photoHidden(me, u) ? new JSONArray() : pics(u.pub));
                        l.add(it);
                    }
                }
                return obj("hst_id", ++hst, "res", l);
            }
            case "meet_": {
                JSONArray matched = new JSONArray();
                for (String id : r.all("match_id")) {
                    User u = users.get(id.trim());
                    if (u == null || u == me || u.disabled || blocked(me, u)) continue;
                    put("mlike", me.id, u.id);
                    del("mpass", me.id, u.id);
                    if (has("mlike", u.id, me.id) && !has("match", me.id, u.id)) {
                        put("match", me.id, u.id);
                        put("match", u.id, me.id);
                        put("mnew", u.id, me.id);
                        put("mdlg", u.id, me.id);
                        u.newMeet++;
                        JSONObject it = item(me, u, System.currentTimeMillis());
                        it.put("meet_time", it.get("org_date"));
                        matched.add(it);
                    }
                }
                for (String id : r.all("pass_id")) {
                    User u = users.get(id.trim());
                    if (u != null && u != me && !has("mlike", me.id, u.id)) put("mpass", me.id, u.id);
                }
                // Matches that the other side made since this user's last meet_ are told now.
                for (String[] x : rels("mdlg", me.id, null)) {
                    del("mdlg", me.id, x[2]);
                    User u = users.get(x[2]);
                    if (u == null || u.disabled || blocked(me, u)) continue;
                    JSONObject it = item(me, u, Long.parseLong(x[0]));
                    it.put("meet_time", it.get("org_date"));
                    matched.add(it);
                }
                return obj("api_ver", "5.0", "matched_list", matched);
            }
            case "meet_my_matched": {
                JSONObject o = obj("un_see", new JSONArray(), "had_see", new JSONArray());
                for (JSONObject it : items(me, shown(me, rels("match", me.id, null), 1), r.num("page_num", 0) * PAGE, PAGE, "mnew")) {
                    it.put("meet_time", it.get("org_date"));
                    o.getJSONArray(it.getBooleanValue("had_see") ? "had_see" : "un_see").add(it);
                }
                return o;
            }
            case "meet_likes_me": {
                List<String[]> l = shown(me, rels("mlike", null, me.id), 0);
                l.removeIf(x -> has("mlike", me.id, x[1]) || has("mpass", me.id, x[1]));
                if (!me.golden) {
                    Err e = fail("301", "Upgrade to see who likes you");
                    e.extra.put("has_like", l.isEmpty() ? "0" : "1");
                    throw e;
                }
                return res(items(me, l, r.num("from", 0), r.num("offset", PAGE), null));
            }
            case "meet_you_like":
                return res(items(me, shown(me, rels("mlike", me.id, null), 1), r.num("from", 0), r.num("offset", PAGE), null));
            case "activity":
                return feed(me, r);
            case "get_activity_detail":
                return post(me, post(me, r), r.num("comment_cnt", 9999));
            case "post_activity_like": {
                Post p = post(me, r);
                if (!has("alike", me.id, p.id)) {
                    put("alike", me.id, p.id);
                    if (!p.uid.equals(me.id)) users.get(p.uid).newAct++;
                }
                return ok();
            }
            case "get_activity_like": {
                List<JSONObject> l = new ArrayList<>();
                boolean notice = !r.has("activity_id");
                for (Post p : notice ? postsOf(r.get("prof_id", me.id)) : Collections.singletonList(post(me, r))) {
                    for (String[] x : rels("alike", null, p.id)) {
                        User u = users.get(x[1]);
                        if (u == null || u.disabled || blocked(me, u)) continue;
                        JSONObject o = like(p, u, Long.parseLong(x[0]));
                        if (notice && (u == me || (o = notice(o, p, Long.parseLong(x[0]), r)) == null)) continue;
                        l.add(o);
                    }
                }
                return res(notice ? l : page(l, r.num("from", 0), r.num("offset", PAGE)));
            }
            case "post_activity_comment": {
                Post p = post(me, r);
                String c = r.get("comment", "").trim();
                if (c.isEmpty()) throw fail("1", "Please write a comment");
                String[] cm = {String.valueOf(++seq), me.id, c, String.valueOf(stamp())};
                p.comments.add(cm);
                if (!p.uid.equals(me.id)) users.get(p.uid).newAct++;
                return comment(me, p, cm);
            }
            case "get_activity_comments": {
                List<JSONObject> l = new ArrayList<>();
                boolean notice = !r.has("activity_id");
                for (Post p : notice ? postsOf(r.get("prof_id", me.id)) : Collections.singletonList(post(me, r))) {
                    for (int i = p.comments.size() - 1; i >= 0; i--) {
                        String[] c = p.comments.get(i);
                        User u = users.get(c[1]);
                        if (u == null || u.disabled || blocked(me, u)) continue;
                        JSONObject cm = comment(me, p, c);
                        if (notice && (u == me || (cm = notice(cm, p, Long.parseLong(c[3]), r)) == null)) continue;
                        if (notice) cm.put("text", c[2]);
                        l.add(cm);
                    }
                }
                JSONObject o = res(notice ? l : page(l, r.num("from", 0), r.num("offset", PAGE)));
                o.put("comment_cnt", l.size());
                return o;
            }
            case "google_playstore":
                return purchase(me, r);
            case "check_google_recurring_status": {
                int on = 0;
                for (Map<String, Object> p : purchases) {
                    if (me.id.equals(p.get("usr_id")) && "1".equals(p.get("subscription")) && String.valueOf(p.get("package")).equals(r.get("package"))) on = 1;
                }
                return obj("autorenewing", on);
            }
            default:
                throw fail("404", "Unknown request");
        }
    }

    // ---------------------------------------------------------------- relations

    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private void put(String t, String a, String b) {
        rel.put(t + "|" + a + "|" + b, stamp());
    }

    private boolean has(String t, String a, String b) {
        return rel.containsKey(t + "|" + a + "|" + b);
    }

    private void del(String t, String a, String b) {
        rel.remove(t + "|" + a + "|" + b);
    }

    /** Entries {stamp, a, b} of type t, newest first; a or b null matches any. */
    private List<String[]> rels(String t, String a, String b) {
        List<String[]> l = new ArrayList<>();
        for (Map.Entry<String, Long> e : rel.entrySet()) {
            String[] k = e.getKey().split("\\|");
            if (k[0].equals(t) && (a == null || a.equals(k[1])) && (b == null || b.equals(k[2]))) {
                l.add(new String[]{String.valueOf(e.getValue()), k[1], k[2]});
            }
        }
        Collections.sort(l, (x, y) -> Long.compare(Long.parseLong(y[0]), Long.parseLong(x[0])));
        return l;
    }

    /** Keeps the entries whose user (at index side of {a, b}) me may see. */
    private List<String[]> shown(User me, List<String[]> l, int side) {
        List<String[]> out = new ArrayList<>();
        for (String[] x : l) {
            User u = users.get(x[side + 1]);
            if (u != null && !u.disabled && !blocked(me, u)) {
                out.add(new String[]{x[0], x[side + 1]});
            }
        }
        return out;
    }

    private List<JSONObject> items(User me, List<String[]> l, int start, int n, String unseen) {
        List<JSONObject> out = new ArrayList<>();
        for (String[] x : page(l, start, n)) {
            User u = users.get(x[1]);
            JSONObject it = item(me, u, Long.parseLong(x[0]));
            if (unseen != null) {
                // mnew is kept as owner|other, fnew and vnew as other|owner.
                String a = unseen.equals("mnew") ? me.id : u.id, b = unseen.equals("mnew") ? u.id : me.id;
                it.put("had_see", !has(unseen, a, b));
                del(unseen, a, b);
            }
            out.add(it);
        }
        return out;
    }

    private static <T> List<T> page(List<T> l, int start, int n) {
        if (n <= 0) n = PAGE;
        start = Math.max(0, start);
        return start >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(start, Math.min(l.size(), start + n)));
    }

    private static JSONObject res(List<JSONObject> l) {
        return obj("res", l);
    }

    private boolean blocked(User a, User b) {
        return has("block", a.id, b.id) || has("block", b.id, a.id);
    }

    private User other(User me, String id) {
        User u = id == null ? null : users.get(id);
        if (u == null || u.disabled || (u != me && has("block", u.id, me.id))) throw fail("125", "This member is no longer available");
        return u;
    }

    private User reachable(User me, Req r) {
        User u = other(me, r.get("prof_id"));
        if (u == me) throw fail("1", "This is your own profile");
        if (blocked(me, u)) throw fail("1", "You have blocked this member");
        return u;
    }

    // ---------------------------------------------------------------- JSON shapes

    private static String g(User u, String k) {
        String v = u.f.get(k);
        return v == null ? "" : v;
    }

    /** Income verification is done outside the app: a test sets f "income_verify" to "1". */
    private static String iv(User u) {
        return "1".equals(g(u, "income_verify")) ? "1" : "0";
    }

    private static String set(User u, String k) {
        String v = u.set.get(k);
        return v != null ? v : k.endsWith("_notice_on") ? "1" : "0";
    }

    private static boolean hidden(User u) {
        return "1".equals(set(u, "hidden_from_all"));
    }

    private boolean photoHidden(User me, User u) {
        return me != u && "1".equals(set(u, "only_favorite_cansee")) && !has("fav", u.id, me.id);
    }

    private boolean online(User u) {
        return sessions.containsValue(u.id) && System.currentTimeMillis() - u.seen < ONLINE_MS;
    }

    private static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
    }

    private static int toInt(String s, int d) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return d;
        }
    }

    private static int age(User u) {
        int y = toInt(g(u, "age_year"), 0);
        if (y <= 0) return toInt(g(u, "age"), 0);
        Calendar now = Calendar.getInstance();
        int a = now.get(Calendar.YEAR) - y;
        int m = toInt(g(u, "age_month"), 1), d = toInt(g(u, "age_day"), 1);
        if (now.get(Calendar.MONTH) + 1 < m || (now.get(Calendar.MONTH) + 1 == m && now.get(Calendar.DAY_OF_MONTH) < d)) a--;
        return a;
    }

    /** Miles between two users with GPS, or -1. */
    private static double miles(User a, User b) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(g(a, "gps_lat"))), lo1 = Math.toRadians(Double.parseDouble(g(a, "gps_lon")));
            double la2 = Math.toRadians(Double.parseDouble(g(b, "gps_lat"))), lo2 = Math.toRadians(Double.parseDouble(g(b, "gps_lon")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return 3958.8 * 2 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A gender mask (sum of gender codes 1, 2, 16) matches u; empty or 0 matches everyone. */
    private static boolean genderOk(String mask, User u) {
        int m = toInt(mask == null ? "" : mask, 0);
        return m == 0 || (m & toInt(g(u, "gender"), 0)) != 0;
    }

    private String url(String photoId) {
        return baseUrl() + "photo/" + photoId;
    }

    private JSONObject pic(String id) {
        Photo p = photos.get(id);
        return obj("item_id", id, "picture", url(id), "icon", url(id), "desc", p.desc, "ix", p.w, "iy", p.h);
    }

    private JSONArray pics(List<String> ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) if (photos.containsKey(id)) a.add(pic(id));
        return a;
    }

    private List<String> album(User me, String id) {
        if (me.pub.contains(id)) return me.pub;
        if (me.priv.contains(id)) return me.priv;
        for (LinkedList<String> l : me.extra.values()) if (l.contains(id)) return l;
        return new LinkedList<>();
    }

    private JSONObject userBean(User u, String sid) {
        JSONObject o = obj("session_id", sid, "usr_id", u.id, "username", u.username, "email", u.email,
                "gender", g(u, "gender"), "golden", u.golden, "isGuest", u.golden ? 0 : 1, "pictures", pics(u.pub),
                "country", g(u, "r_country"), "country_name", g(u, "r_country_name"), "state", g(u, "r_state_id"),
                "state_name", g(u, "r_state"), "state_short_name", g(u, "r_state"), "city", g(u, "r_city"), "city_name", g(u, "r_city"),
                "age_year", g(u, "age_year"), "age_month", g(u, "age_month"), "age_day", g(u, "age_day"),
                "match_gender", g(u, "match_gender"), "match_age_min", g(u, "match_age_min"), "match_age_max", g(u, "match_age_max"),
                "income_verify", iv(u),
                "message_notice_on", set(u, "message_notice_on"), "userProfileBean", profile(u, u));
        JSONObject n = notice(u, false);
        o.put("interested_count", n.get("interested_count"));
        o.put("viewed_count", n.get("viewed_count"));
        return o;
    }

    private JSONObject item(User me, User u, Long t) {
        JSONObject o = obj("usr_id", u.id, "username", u.username, "gender", g(u, "gender"), "age", String.valueOf(age(u)),
                "country", g(u, "r_country_name"), "state", u.f.get("r_state"), "city", u.f.get("r_city"),
                "income", g(u, "type"), "income_verify", iv(u),
                "headline", g(u, "title"), "body", g(u, "body"), "education", g(u, "education"),
                "occupation", g(u, "occupation"), "height", g(u, "height"), "drinker", g(u, "drinker"),
                "numberofpictures", String.valueOf(u.pub.size()), "isGuest", u.golden ? "0" : "1",
                "online", online(u) ? "1" : "0", "isProfileHidden", set(u, "hidden_from_all"),
                "hide_profile", toInt(set(u, "hidden_from_all"), 0), "profile_hidden", toInt(set(u, "hidden_from_all"), 0),
                "isFavorited", has("fav", me.id, u.id) ? 1 : 0, "isWinked", has("wink", me.id, u.id) ? 1 : 0,
                "isBlocked", has("block", me.id, u.id));
        if (me == u || !"1".equals(set(u, "hide_living_with"))) o.put("disability", toInt(g(u, "disability"), 0));
        boolean ph = photoHidden(me, u);
        o.put("isPhotoHidden", ph);
        if (!ph && !u.pub.isEmpty()) o.put("picture", pic(u.pub.getFirst()));
        double d = miles(me, u);
        if (d >= 0) o.put("distance", String.format(Locale.US, "%.1f", d));
        if (t != null) {
            for (String k : new String[]{"org_date", "visit_date", "added_date", "sent_date", "sent_date_utc"}) o.put(k, fmt(t));
        }
        return o;
    }

    private JSONObject mini(User u) {
        JSONObject o = obj("usr_id", u.id, "username", u.username, "gender", g(u, "gender"));
        if (!u.pub.isEmpty()) o.put("picture", pic(u.pub.getFirst()));
        return o;
    }

    private JSONObject profile(User me, User u) {
        boolean self = me == u;
        JSONObject about = new JSONObject(), detail = new JSONObject();
        for (String s : new String[]{"basics", "personalinfo", "lifestyle", "worth", "other"}) detail.put(s, new JSONObject());
        Set<String> mapped = new HashSet<>();
        for (String[] m : MAP) {
            mapped.add(m[0]);
            if (u.f.containsKey(m[0])) (m[1].equals("about") ? about : detail.getJSONObject(m[1])).put(m[2], u.f.get(m[0]));
        }
        for (Map.Entry<String, String> e : u.f.entrySet()) {
            if (!mapped.contains(e.getKey()) && !ACCOUNT.contains(e.getKey())) about.put(e.getKey(), e.getValue());
        }
        // The language bitmask is read as a number: 0 when none was chosen.
        if (!u.f.containsKey("language")) detail.getJSONObject("personalinfo").put("language", "0");
        if (!self && "1".equals(set(u, "hide_living_with"))) about.remove("disability");
        else about.put("disability", g(u, "disability"));
        JSONObject account = obj("usr_id", u.id, "username", u.username, "gender", g(u, "gender"), "age", String.valueOf(age(u)),
                "age_year", g(u, "age_year"), "age_month", g(u, "age_month"), "age_day", g(u, "age_day"),
                "country", g(u, "r_country"), "country_name", g(u, "r_country_name"), "state", g(u, "r_state_id"),
                "state_name", g(u, "r_state"), "city", g(u, "r_city"), "zip_code", g(u, "r_zip"));
        if (self) account.put("email", u.email);
        JSONObject status = obj("isBlocked", has("block", me.id, u.id) ? "1" : "0", "isGuest", u.golden ? "0" : "1",
                "isFavorite", has("fav", me.id, u.id) ? "1" : "0", "isWinked", has("wink", me.id, u.id) ? "1" : "0",
                "income_verify", iv(u),
                "isOpenProfile", hidden(u) ? "0" : "1", "can_reply", u.golden && !blocked(me, u) ? 1 : 0,
                "mutually_like", has("match", me.id, u.id) ? "1" : "0",
                "requsted_private_album", has("req", me.id, u.id) ? "1" : "0",
                "requested_private_album_approved", self || has("appr", me.id, u.id) ? "1" : "0");
        boolean ph = photoHidden(me, u);
        JSONObject extra = new JSONObject();
        extra.put("9", new JSONArray());
        for (Map.Entry<String, LinkedList<String>> e : u.extra.entrySet()) extra.put(e.getKey(), pics(e.getValue()));
        List<String> latest = new ArrayList<>();
        JSONArray act = new JSONArray();
        for (Post p : postsOf(u.id)) {
            if (act.isEmpty()) act.add(post(me, p, 0));
            if (p.moment) for (String id : p.images) if (photos.containsKey(id) && latest.size() < 8) latest.add(id);
        }
        int pending = 0, approved = 0;
        for (String[] x : rels("req", null, u.id)) {
            if (has("appr", x[1], u.id)) approved++;
            else pending++;
        }
        List<String[]> myReq = rels("req", me.id, u.id);
        JSONObject o = obj("detail", detail, "about", about, "account", account, "status", status,
                "pictures", ph ? new JSONArray() : pics(u.pub), "private_pictures", pics(u.priv), "extra_pictures", extra,
                "latest_pictures", pics(latest), "latest_activity", obj("res", act),
                "approved_private_album_count", String.valueOf(self ? approved : 0),
                "private_album_request_num", String.valueOf(self ? pending : 0),
                "last_request_private_album_time", myReq.isEmpty() ? "" : fmt(Long.parseLong(myReq.get(0)[0])));
        if (!ph && !u.pub.isEmpty()) o.put("photo", pic(u.pub.getFirst()));
        return o;
    }

    private static JSONObject privacy(User me) {
        int ph = toInt(set(me, "only_favorite_cansee"), 0);
        JSONObject p = obj("1", obj("photo_hidden", ph), "2", obj("photo_hidden", ph));
        return obj("privacy", p, "hidden_from_all", toInt(set(me, "hidden_from_all"), 0),
                "hide_living_with", set(me, "hide_living_with"), "only_favorite_cansee", set(me, "only_favorite_cansee"),
                "anonymous", set(me, "anonymous"));
    }

    /** Counts for refresh_notice; the per-poll counters are cleared when consume is set. */
    private JSONObject notice(User me, boolean consume) {
        int pending = 0, vnew = 0, fnew = 0;
        for (String[] x : rels("req", null, me.id)) if (!has("appr", x[1], me.id)) pending++;
        List<String[]> vis = shown(me, rels("vis", null, me.id), 0), fav = shown(me, rels("fav", null, me.id), 0);
        for (String[] x : vis) if (has("vnew", x[1], me.id)) vnew++;
        for (String[] x : fav) if (has("fnew", x[1], me.id)) fnew++;
        JSONObject o = obj("requested_private_album_count", String.valueOf(pending), "private_album_request_num", String.valueOf(pending),
                "viewed_count", obj("total", vis.size(), "new_count", vnew), "interested_count", obj("total", fav.size(), "new_count", fnew),
                "new_blog_comment_count", "0", "new_meet_count", me.newMeet, "message_count", me.unread,
                "new_activity_notification", me.newAct, "total", vis.size() + fav.size(), "new_count", vnew + fnew);
        if (consume) me.newMeet = me.unread = me.newAct = 0;
        return o;
    }

    // ---------------------------------------------------------------- browse

    private Object browse(User me, String name, Req r) {
        List<User> l = new ArrayList<>();
        boolean byName = "search_username".equals(name);
        String kw = r.get(byName ? "username" : "keywords", "").toLowerCase(Locale.US);
        int amin = r.num("match_age_min", 0), amax = r.num("match_age_max", 0), dist = r.num("distance", 0), days = r.num("last_online", 0);
        for (User u : users.values()) {
            if (u == me || u.disabled || blocked(me, u) || hidden(u)) continue;
            String hay = byName ? u.username : u.username + " " + g(u, "title") + " " + g(u, "about");
            if (!hay.toLowerCase(Locale.US).contains(kw)) continue;
            if (!genderOk(r.get("match_gender"), u) || (amin > 0 && age(u) < amin) || (amax > 0 && age(u) > amax)) continue;
            if (!in(r, "match_m_type", u, "m_type") || !in(r, "type", u, "type") || !in(r, "match_ethnicity", u, "ethnicity")
                    || !in(r, "match_body", u, "body") || !in(r, "match_smoker", u, "smoker") || !in(r, "r_country", u, "r_country")
                    || !in(r, "match_r_state_id", u, "r_state_id")) continue;
            if (r.has("r_city") && !r.get("r_city").equalsIgnoreCase(g(u, "r_city"))) continue;
            if ((r.has("income_verify") || "1".equals(r.get("certified_millionaires"))) && !"1".equals(iv(u))) continue;
            if ("1".equals(r.get("search_photo")) && u.pub.isEmpty()) continue;
            int dis = toInt(g(u, "disability"), 0), sel = r.num("match_disability", 0), exc = r.num("match_disability_excluded", 0);
            if ((sel != 0 && (dis & sel) == 0) || (dis & exc) != 0) continue;
            if (days > 0 && System.currentTimeMillis() - u.seen > days * 86400000L) continue;
            if (dist > 0) {
                double m = miles(me, u);
                if (m < 0 || m > dist) continue;
            }
            l.add(u);
        }
        final String sort = r.get("sort_by", "0");
        Collections.sort(l, (a, b) -> sort.equals("1") ? Double.compare(far(me, a), far(me, b))
                : sort.equals("2") ? Long.compare(b.created, a.created) : Long.compare(b.seen, a.seen));
        int off = r.num("offset", PAGE);
        JSONArray res = new JSONArray();
        for (User u : page(l, r.num("page_num", 0) * off, off)) res.add(item(me, u, null));
        return obj("hst_id", r.num("hst_id", 0) > 0 ? r.num("hst_id", 0) : ++hst, "res", res);
    }

    private static double far(User me, User u) {
        double d = miles(me, u);
        return d < 0 ? Double.MAX_VALUE : d;
    }

    /** A repeated/comma filter parameter: absent, or u's value among those sent. */
    private static boolean in(Req r, String k, User u, String field) {
        List<String> v = r.all(k);
        return v.isEmpty() || v.contains(g(u, field));
    }

    // ---------------------------------------------------------------- photos and feed

    private Object upload(User me, String name, Req r) {
        byte[] data = r.files.get("file");
        String about = r.get("about", r.get("descrip", ""));
        if (data != null && r.has("md5") && !r.get("md5").equalsIgnoreCase(md5(data))) throw fail("1", "Upload failed, please try again");
        if (name.equals("upload_moment")) {
            if (data == null && about.isEmpty()) throw fail("1", "Nothing to post");
            Photo p = data == null ? null : photo(me, data, about, r);
            Post post = newPost(me, r.get("pic_type", "2"), "Shared a moment", about, p, true);
            return obj("picture", p == null ? null : pic(p.id), "activity_id", post.id);
        }
        if (data == null) throw fail("1", "Please choose a photo");
        String at = r.get("album_type", "");
        LinkedList<String> album = me.pub;
        if (name.equals("upload_extra_picture")) {
            album = me.priv;
            if (!at.isEmpty()) {
                album = me.extra.get(at);
                if (album == null) me.extra.put(at, album = new LinkedList<>());
            }
        }
        if (album.size() >= MAX_PHOTOS) throw fail("1", "You have reached the photo limit of this album");
        Photo p = photo(me, data, about, r);
        if (name.equals("upload_main_photo")) album.addFirst(p.id);
        else album.add(p.id);
        if (album != me.priv) newPost(me, r.get("pic_type", album == me.pub ? "11" : "21"), "Uploaded a new photo", about, p, false);
        return obj("picture", pic(p.id));
    }

    private Photo photo(User me, byte[] data, String about, Req r) {
        Photo p = new Photo();
        p.id = String.valueOf(++seq);
        p.owner = me.id;
        p.data = data;
        p.desc = about;
        p.w = r.num("width", 0);
        p.h = r.num("height", 0);
        photos.put(p.id, p);
        return p;
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Post newPost(User me, String type, String title, String desc, Photo p, boolean moment) {
        Post post = new Post();
        post.id = String.valueOf(++seq);
        post.uid = me.id;
        post.type = type;
        post.title = title;
        post.desc = desc;
        post.moment = moment;
        post.time = stamp();
        if (p != null) post.images.add(p.id);
        posts.add(post);
        return post;
    }

    /** The user's posts, newest first. */
    private List<Post> postsOf(String uid) {
        List<Post> l = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) if (posts.get(i).uid.equals(uid)) l.add(posts.get(i));
        return l;
    }

    private Post post(User me, Req r) {
        for (Post p : posts) {
            if (p.id.equals(r.get("activity_id"))) {
                User u = users.get(p.uid);
                if (u != null && !u.disabled && !blocked(me, u)) return p;
            }
        }
        throw fail("1", "This activity is no longer available");
    }

    private Object feed(User me, Req r) {
        String prof = r.get("prof_id", "");
        List<String> types = null;
        if (r.has("activity_type")) {
            try {
                types = JSON.parseArray(r.get("activity_type"), String.class);
            } catch (RuntimeException e) {
                types = r.all("activity_type");
            }
        }
        long since = 0;
        Matcher m = Pattern.compile("(\\d+)([dwmy])").matcher(r.get("activity_time", ""));
        if (m.matches()) since = Long.parseLong(m.group(1)) * 86400000L * ("d".equals(m.group(2)) ? 1 : "w".equals(m.group(2)) ? 7 : "m".equals(m.group(2)) ? 30 : 365);
        List<Post> l = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            User u = users.get(p.uid);
            if (u == null || u.disabled || blocked(me, u) || (!prof.isEmpty() && !prof.equals(p.uid))) continue;
            if ((prof.isEmpty() && u != me && hidden(u)) || (types != null && !types.contains(p.type))) continue;
            if ((since > 0 && p.time < System.currentTimeMillis() - since) || (u != me && !genderOk(r.get("match_gender"), u))) continue;
            l.add(p);
        }
        int off = r.num("offset", 5);
        JSONArray res = new JSONArray();
        for (Post p : page(l, r.num("page_num", 0) * off, off)) res.add(post(me, p, r.num("comment_cnt", 0)));
        return obj("res", res);
    }

    private JSONObject post(User me, Post p, int ncomments) {
        User u = users.get(p.uid);
        JSONObject o = item(me, u, null);
        JSONArray likes = new JSONArray();
        for (String[] x : rels("alike", null, p.id)) {
            User l = users.get(x[1]);
            if (l != null && !l.disabled && !blocked(me, l)) likes.add(like(p, l, Long.parseLong(x[0])));
        }
        JSONArray comments = new JSONArray();
        for (int i = p.comments.size() - 1; i >= Math.max(0, p.comments.size() - ncomments); i--) {
            User c = users.get(p.comments.get(i)[1]);
            if (c != null && !c.disabled && !blocked(me, c)) comments.add(comment(me, p, p.comments.get(i)));
        }
        o.putAll(obj("activity_id", p.id, "activity_title", p.title, "activity_desc", p.desc, "activity_type", p.type,
                "timestamp", fmt(p.time), "new_images", pics(p.images), "like_list", likes, "like_cnt", String.valueOf(likes.size()),
                "liked", has("alike", me.id, p.id) ? "1" : "0", "comment_list", comments, "comment_cnt", String.valueOf(p.comments.size())));
        return o;
    }

    /**
     * A like or comment o of p made at t as an activity notification: dated to the millisecond
     * (the "time" sent back is the newest date seen) and carrying the post; null when not newer.
     */
    private JSONObject notice(JSONObject o, Post p, long t, Req r) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(t));
        if (r.has("time") && date.compareTo(r.get("time")) <= 0) return null;
        o.put("date", date);
        o.put("activity", obj("activity_title", p.title, "activity_desc", p.desc, "new_images", pics(p.images)));
        return o;
    }

    private JSONObject like(Post p, User u, long t) {
        return obj("activity_id", p.id, "usr_id", u.id, "date", fmt(t), "user_item", mini(u));
    }

    private JSONObject comment(User me, Post p, String[] c) {
        User u = users.get(c[1]);
        return obj("id", c[0], "activity_id", p.id, "usr_id", u.id, "username", u.username, "comment", c[2],
                "date", fmt(Long.parseLong(c[3])), "user_item", mini(u));
    }

    // ---------------------------------------------------------------- payment

    private Object purchase(User me, Req r) {
        String order = r.get("orderid", ""), sku = r.get("sku", ""), pkg = r.get("package", ""), sub = r.get("subscription", "");
        if (order.isEmpty() || r.get("token", "").isEmpty() || !products.contains(sku) || !(sub.equals("0") || sub.equals("1"))
                || pkg.isEmpty() || (me.bundleId != null && !me.bundleId.isEmpty() && !me.bundleId.equals(pkg))
                || !BillingStandIn.verify(pkg, sku, order, r.get("token", ""))) {
            throw fail("901", "Invalid purchase");
        }
        for (Map<String, Object> p : purchases) if (order.equals(p.get("orderid"))) throw fail("903", "This purchase was already received");
        JSONObject p = obj("pid", String.valueOf(++seq), "usr_id", me.id);
        for (String k : new String[]{"orderid", "sku", "package", "token", "amount", "subscription"}) p.put(k, r.get(k));
        purchases.add(p);
        me.golden = true;
        return obj("pid", p.get("pid"), "sku", sku, "orderid", order, "amount", r.get("amount"));
    }
}
