// Stand-in for the xUtils 2 com.lidroid.xutils.BitmapUtils the app uses: loads images from URLs or files into views.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
    private static BitmapUtils instance;

    private final Context context;
    private final File diskDir;
    private final LruCache<String, Bitmap> memoryCache;
    private final Executor executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });
    private final Object pauseLock = new Object();
    private boolean paused;

    private BitmapUtils(Context context, File diskDir) {
        this.context = context;
        this.diskDir = diskDir;
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapUtils getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = new File(app.getCacheDir(), "xBitmapCache");
        if (instance == null || !instance.diskDir.equals(dir)) {
            instance = new BitmapUtils(app, dir);
        }
        return instance;
    }

    /** True when the image is in the memory cache or, for a URL, already downloaded. */
    public boolean isCache(String uri, View view) {
        return uri != null && (memoryCache.get(uri) != null || isUrl(uri) && source(uri).exists());
    }

    public void display(View container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
                                         final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = displayConfig != null ? displayConfig : new BitmapDisplayConfig();
        Bitmap cached = uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            completed(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (config.getLoadingDrawable() != null) {
            setDrawable(container, config.getLoadingDrawable());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pauseLock) {
                    while (paused) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                Bitmap bitmap = null;
                BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
                try {
                    if (uri != null && uri.length() > 0) {
                        File file = source(uri);
                        if (isUrl(uri) && !file.exists()) {
                            from = BitmapLoadFrom.URI;
                            download(uri, file, container, config, callBack, main);
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = config.getBitmapConfig();
                        byte[] data = readAll(new FileInputStream(file));
                        // The whole file is decoded at full size. The library samples the bitmap
                        // down to the config's maximum size, which by default is based on the
                        // screen.
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom loadFrom = from;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            memoryCache.put(uri, result);
                            completed(container, uri, result, config, loadFrom, callBack);
                        } else if (callBack != null) {
                            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                        } else if (config.getLoadFailedDrawable() != null) {
                            setDrawable(container, config.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }

    public void pauseTasks() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
        if (callBack == null) {
            setDrawable(container, new BitmapDrawable(context.getResources(), bitmap));
            return;
        }
        // The loading placeholder is taken away; the callback shows the bitmap itself.
        if (container instanceof ImageView && config.getLoadingDrawable() != null
                && ((ImageView) container).getDrawable() == config.getLoadingDrawable()) {
            ((ImageView) container).setImageDrawable(null);
        }
        callBack.onLoadCompleted(container, uri, bitmap, config, from);
    }

    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }

    private static boolean isUrl(String uri) {
        return uri.startsWith("http://") || uri.startsWith("https://");
    }

    private File source(String uri) {
        if (!isUrl(uri)) {
            return new File(uri.startsWith("file://") ? uri.substring(7) : uri);
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            return new File(diskDir, new BigInteger(1, md5).toString(16));
        } catch (Exception e) {
            return new File(diskDir, Integer.toHexString(uri.hashCode()));
        }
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

    private static <T extends View> void download(final String uri, File file, final T container, final BitmapDisplayConfig config,
                                                  final BitmapLoadCallBack<T> callBack, Handler main) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        int code = c.getResponseCode();
        if (code / 100 != 2) {
            c.disconnect();
            throw new IOException("HTTP " + code + " for " + uri);
        }
        final long total = c.getContentLength();
        if (callBack != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // onLoading is posted once, with 0 bytes done, before the download starts. The
                    // library reports progress repeatedly as bytes arrive.
                    callBack.onLoading(container, uri, config, total, 0);
                }
            });
        }
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(readAll(c.getInputStream()));
        } finally {
            out.close();
            c.disconnect();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot store " + file);
        }
    }
}
