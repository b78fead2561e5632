// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils: requests over HttpURLConnection, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final int CACHE_SIZE = 100;
    // GET url -> {body, time stored in millis}; shared by all instances, each reads with its own expiry
    private static final Map<String, Object[]> GET_CACHE = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > CACHE_SIZE;
        }
    };
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private long currentHttpCacheExpiry = 60 * 1000;
    private int connTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private int retryCount = 3;

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentHttpCacheExpiry = currRequestExpiry;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public <T> HttpHandler send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                final RequestCallBack<T> callBack) {
        final HttpHandler handler = new HttpHandler(callBack);
        final Handler main = new Handler(Looper.getMainLooper());
        final long expiry = currentHttpCacheExpiry;
        final int connect = connTimeout;
        final int read = soTimeout;
        final int retries = retryCount;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (handler.isCancelled()) {
                    return;
                }
                handler.setState(HttpHandler.State.STARTED);
                String body = null;
                HttpException error = null;
                try {
                    body = request(method, url, params, handler, expiry, connect, read, retries);
                } catch (HttpException e) {
                    error = e;
                }
                final String result = body;
                final HttpException failure = error;
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        // A cancelled request gets no callback here, while the library calls
                        // onCancelled. This stub also never calls onStart or onLoading, which the
                        // library calls as the request begins and as data moves.
                        if (handler.isCancelled() || callBack == null) {
                            return;
                        }
                        if (failure == null) {
                            handler.setState(HttpHandler.State.SUCCESS);
                            callBack.onSuccess(new ResponseInfo<T>((T) result));
                        } else {
                            handler.setState(HttpHandler.State.FAILURE);
                            String msg = failure instanceof StatusException ? ((StatusException) failure).body : failure.getMessage();
                            callBack.onFailure(failure, msg);
                        }
                    }
                });
            }
        });
        return handler;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        return new ResponseStream(request(method, url, params, null, currentHttpCacheExpiry, connTimeout, soTimeout, retryCount));
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params, HttpHandler handler,
                                  long expiry, int connect, int read, int retries) throws HttpException {
        if (params == null) {
            params = new RequestParams();
        }
        boolean multipart = !params.getFileParams().isEmpty();
        // HttpURLConnection turns a GET that has a body into a POST, so a GET sends its form fields in the query string.
        boolean bodyInQuery = method == HttpRequest.HttpMethod.GET && !multipart;
        String query = encode(params.getQueryStringParams());
        if (bodyInQuery && !params.getBodyParams().isEmpty()) {
            query = query.length() == 0 ? encode(params.getBodyParams()) : query + "&" + encode(params.getBodyParams());
        }
        String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        if (method == HttpRequest.HttpMethod.GET) {
            String cached = getCached(fullUrl, expiry);
            if (cached != null) {
                return cached;
            }
        }
        byte[] body = null;
        String contentType = null;
        try {
            if (multipart) {
                String boundary = "----xutils" + System.nanoTime();
                body = multipartBody(params, boundary);
                contentType = "multipart/form-data; boundary=" + boundary;
            } else if (!bodyInQuery && !params.getBodyParams().isEmpty()) {
                body = encode(params.getBodyParams()).getBytes("UTF-8");
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            }
        } catch (IOException e) {
            throw new HttpException(e);
        }
        IOException last = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            if (handler != null && handler.isCancelled()) {
                throw new HttpException("cancelled");
            }
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(fullUrl).openConnection();
                if (handler != null) {
                    handler.setConnection(c);
                }
                c.setConnectTimeout(connect);
                c.setReadTimeout(read);
                c.setUseCaches(false);
                c.setRequestMethod(method.name());
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", contentType);
                    c.setFixedLengthStreamingMode(body.length);
                    OutputStream out = c.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int code = c.getResponseCode();
                String message = c.getResponseMessage();
                InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                String text = in == null ? "" : new String(readAll(in), "UTF-8");
                c.disconnect();
                if (code < 200 || code >= 300) {
                    throw new StatusException(code, message, text);
                }
                if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
                    putCache(fullUrl, text);
                }
                return text;
            } catch (IOException e) {
                last = e;
            }
        }
        throw new HttpException(last);
    }

    private static String encode(List<NameValuePair> pairs) throws HttpException {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair p : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new HttpException(e);
        }
        return sb.toString();
    }

    private static byte[] multipartBody(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (NameValuePair p : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write((p.getValue() == null ? "" : p.getValue()).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Object[] f : params.getFileParams()) {
            String name = (String) f[0];
            String fileName = f[1] instanceof File ? ((File) f[1]).getName() : name;
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = f[1] instanceof File ? new FileInputStream((File) f[1]) : (InputStream) f[1];
            out.write(readAll(in));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static String getCached(String url, long expiry) {
        synchronized (GET_CACHE) {
            Object[] entry = GET_CACHE.get(url);
            if (entry == null || System.currentTimeMillis() - (Long) entry[1] >= expiry) {
                return null;
            }
            return (String) entry[0];
        }
    }

    private static void putCache(String url, String body) {
        synchronized (GET_CACHE) {
            GET_CACHE.put(url, new Object[]{body, System.currentTimeMillis()});
        }
    }

    private static final class StatusException extends HttpException {
        final String body;

        StatusException(int code, String message, String body) {
            super(code, message);
            this.body = body;
        }
    }
}
