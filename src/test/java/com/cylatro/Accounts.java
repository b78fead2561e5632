/*
 * Test helper that sets up members and signs the app in by calling the backend at
 * HttpConstant.BASE_URL directly over HttpURLConnection, without using the app's screens. create
 * posts a register form. signIn logs in over HTTP, writes the resulting UserBean and two cache
 * flags into the app's caches, then launches the app through AppLauncher. addPhoto logs in for a
 * session id and posts a multipart upload. Every request ends in reply, which turns an error reply
 * into an exception, so a failed setup stops the test at once.
 */
package com.cylatro;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.constant.HttpConstant;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

/**
 * Other members, and a signed-in member, as the backend stand-in knows them.
 */
public class Accounts {
    /**
     * Every member gets this password, so create, signIn, addPhoto and the tests' own logins all
     * agree without passing it around.
     */
    public static final String PASSWORD = "secret12";

    /**
     * Registers a member on the backend stand-in, as another phone would; gender "1" woman, "2" man.
     *
     * @return the register reply (the UserBean JSON)
     */
    public static String create(String username, String gender, String country) throws Exception {
        // Each member seeks the other gender: gender "1" gives match_gender "2", and any other
        // value gives "1"; create(name, "2") therefore sends match_gender "1".
        String matchGender = "1".equals(gender) ? "2" : "1";
        // Fields go to post as alternating name/value pairs. The email is built from the username,
        // and country "11" gets the name Australia while any other code is named Canada.
        return post("5.0/register", "username", username, "password", PASSWORD, "email", username + "@example.com",
                "gender", gender, "match_gender", matchGender, "match_age_min", "18", "match_age_max", "60",
                "age", "30", "age_year", "1996", "age_month", "5", "age_day", "10", "r_country", country,
                "r_country_name", "11".equals(country) ? "Australia" : "Canada", "app_bundleid", "com.cylatro");
    }

    public static String create(String username, String gender) throws Exception {
        // The country defaults to code "11".
        return create(username, gender, "11");
    }

    /**
     * Makes this phone's app signed in as the member (as the Login page leaves it), past the
     * first start after installing and the first-time pattern-lock offer, then starts the app from its launcher.
     *
     * @return the page the app opened (the main page)
     */
    public static Activity signIn(String username) throws Exception {
        // Not the first start after installing, which would sign the user out.
        ACache.get(RuntimeEnvironment.getApplication()).put("acache_key_version_code", "1");
        // The login reply is parsed straight into the bean that the app will read, and the
        // password is then set on it, so the cached user carries both.
        UserBean user = JSON.parseObject(post("5.0/login", "username", username, "password", PASSWORD), UserBean.class);
        user.setPassword(PASSWORD);
        // Storing the bean in CacheUtils is what lets the launched app find a signed-in user.
        CacheUtils.getInstance().setUserBean(user);
        // This cache is keyed by the user id from the login reply, so this write has to come after
        // the login.
        ACache.get(RuntimeEnvironment.getApplication(), user.getUsr_id()).put("SetLockPatternActivity_is_show", "SetLockPatternActivity_is_show");
        // Only the first page the launcher activity starts is returned; if it starts none, next()
        // returns null and get() throws NullPointerException.
        AppLauncher.launch();
        return AppLauncher.next().get();
    }

    public static String post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues needs an even length, names at even indexes and each value right after its
        // name; an odd count throws ArrayIndexOutOfBoundsException. Only values are URL-encoded,
        // so ("a", "x y") gives a=x+y.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // path is appended to BASE_URL as it is, so it has no leading slash; for signed-in calls
        // it starts with the session id.
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpConstant.BASE_URL + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return reply(connection, path);
    }

    /**
     * Gives the member a main photo, as their own phone uploads it (Let's Meet asks for one).
     */
    public static void addPhoto(String username) throws Exception {
        addPhoto(username, "upload_main_photo");
    }

    /**
     * Uploads a photo through the given endpoint: upload_photo (public album), upload_extra_picture (private album).
     */
    public static void addPhoto(String username, String endpoint) throws Exception {
        // Each upload logs in afresh for a session id, so it works for any member, not only the
        // one signed into the app.
        String session = JSON.parseObject(post("5.0/login", "username", username, "password", PASSWORD)).getString("session_id");
        String path = session + "/5.0/" + endpoint;
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpConstant.BASE_URL + path).openConnection();
        connection.setDoOutput(true);
        // The boundary named here must match the delimiter lines written below, including the
        // closing one with two trailing dashes.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=photopart");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--photopart\r\nContent-Disposition: form-data; name=\"file\"; filename=\"me.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            // The file part's bytes follow the part headers and their blank line; the CRLF written
            // next belongs to the closing delimiter, not to the file.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
            out.write("\r\n--photopart--\r\n".getBytes("UTF-8"));
        }
        // The reply body is dropped; reply is called to finish the exchange and for its error
        // check.
        reply(connection, path);
    }

    private static String reply(HttpURLConnection connection, String path) throws Exception {
        // getInputStream throws IOException for an HTTP status of 400 or above, so such replies
        // fail here before the errcode check.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the whole body in 4096-byte chunks until read signals the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String reply = bytes.toString("UTF-8");
            // Success is judged from the body alone: a reply with the text errcode anywhere in it
            // counts as a failure, and the whole body goes into the message.
            if (reply.contains("errcode")) {
                throw new IllegalStateException(path + ": " + reply);
            }
            return reply;
        }
    }
}
