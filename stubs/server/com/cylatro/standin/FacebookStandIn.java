// Stand-in for Facebook's login page and Graph API server: the login result the SDK reads, and graph.facebook.com answered over HTTP on 127.0.0.1.
package com.cylatro.standin;

import android.content.Intent;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Facebook users that a test or the start command makes. {@link #loginResult} is what
 * FacebookActivity hands back once such a user has signed in; https://graph.facebook.com is sent,
 * in this JVM only, to a local server that answers "me" with the fields asked for.
 */
public class FacebookStandIn implements HttpHandler {
    private static final String GRAPH = "com.cylatro.standin.graph";
    private static FacebookStandIn instance;

    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    private FacebookStandIn() {
        server = Backend.serve(this, "facebook-standin");
    }

    public static synchronized FacebookStandIn start() {
        if (instance == null) {
            instance = new FacebookStandIn();
        }
        System.setProperty(GRAPH, "127.0.0.1:" + instance.server.getAddress().getPort());
        // Once a JVM: a sandbox started later shares it, and reaches its own server through GRAPH.
        if (System.getProperties().putIfAbsent(GRAPH + ".routed", "1") == null) {
            routeGraph();
        }
        return instance;
    }

    private static void routeGraph() {
        try {
            // Made before the factory is set, this URL keeps the JDK's own https handler.
            URL https = new URL("https://graph.facebook.com/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!"graph.facebook.com".equals(u.getHost())) return new URL(https, u.toString()).openConnection();
                    URLConnection graph = new URL("http://" + System.getProperty(GRAPH) + u.getFile()).openConnection();
                    // The SDK streams every request chunked, which Android allows for a GET; the JDK
                    // then needs to write a body (and sends it as a POST).
                    graph.setDoOutput(true);
                    return graph;
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void reset() {
        users.clear();
        tokens.clear();
    }

    /**
     * @param gender   "male" or "female"
     * @param birthday "MM/dd/yyyy"
     */
    public synchronized void addUser(String id, String firstName, String gender, String birthday, String email) {
        users.put(id, Backend.obj("id", id, "first_name", firstName, "gender", gender, "birthday", birthday, "email", email));
    }

    /**
     * What FacebookActivity, started with {@code started}, hands back once the user signed in and
     * granted what the request asked: a new access token for that user.
     */
    @SuppressWarnings("unchecked")
    public synchronized Intent loginResult(Intent started, String id) throws ReflectiveOperationException {
        if (!users.containsKey(id)) throw new IllegalArgumentException("no Facebook user " + id);
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        Date expires = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), id,
                (Collection<String>) permissions.invoke(request), null, AccessTokenSource.WEB_VIEW, expires, new Date(), expires);
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, accessToken));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Backend.Req r = Backend.parse(ex);
        JSONObject out = new JSONObject();
        synchronized (this) {
            JSONObject user = users.get(tokens.get(r.get("access_token", "")));
            if (user == null) {
                out.put("error", Backend.obj("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190));
            } else if (!ex.getRequestURI().getPath().matches("/(v[0-9.]+/)?me")) {
                out.put("error", Backend.obj("message", "Unsupported get request.", "type", "GraphMethodException", "code", 100));
            } else {
                out.put("id", user.get("id"));
                for (String field : r.get("fields", "").split(",")) {
                    if (user.containsKey(field)) out.put(field, user.get(field));
                }
            }
        }
        Backend.send(ex, out.containsKey("error") ? 400 : 200, "application/json; charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
