/*
 * Test application that clears what an earlier test in the same JVM left behind before the real
 * SMApplication start-up runs. It closes the old chat connection, waits for HTTP requests still in
 * flight, drops queued main-looper messages, and nulls the singletons the app keeps in static
 * fields. Private fields are reached by reflection through field and setStatic, which turn a
 * missing or inaccessible field into IllegalStateException. All resets happen before
 * super.onCreate, so start-up finds those fields empty.
 */
package com.cylatro;

import com.cylatro.app.SMApplication;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.manager.LocationCustomManager;
import com.ralrofen.sociality.lib.mustache.LocationHelper;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.payment.service.GooglePlayServiceImpl;

import org.greenrobot.eventbus.EventBus;

import android.os.Looper;

import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.ralrofen.sociality.lib.xmpp.XMPPTimeTask;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import org.jivesoftware.smack.XMPPConnection;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Map;

/**
 * The app as a new process starts it. Robolectric keeps the app's static fields from one test to
 * the next (while each test gets new app data), so the process-wide ones are set back here.
 */
public class TestSMApplication extends SMApplication {
    @Override
    public void onCreate() {
        // Runs first, while XMPPManager still holds the old connection that has to be closed.
        endEarlierProcess();
        setStatic(LocationHelper.class, "isInitDB", false);
        setStatic(MustacheManager.class, "mInstance", null);
        // This field is public and static, so it is set directly.
        LocationCustomManager.instance = null;
        RegisterBean.setRegisterBean(null);
        setStatic(FacebookBean.class, "instance", null);
        // Pages of earlier tests would otherwise still answer the bus's events with this test's session.
        setStatic(EventBus.class, "defaultInstance", null);
        // The Play billing helper of an earlier test's Upgrade page, bound to that test's phone.
        setStatic(GooglePlayServiceImpl.class, "mHelper", null);
        // Runs only after every reset above.
        super.onCreate();
    }

    /**
     * A new process has no chat connection and no answers under way: the earlier test's chat
     * connection is closed, its HTTP answers are awaited and dropped unseen.
     */
    private static void endEarlierProcess() {
        // The raw connection is read before closing starts, so its socket can still be reached if
        // closing hangs.
        Object connection = field(XMPPManager.getInstance(), XMPPManager.class, "connection");
        Thread closing = new Thread(() -> {
            // Holding the XMPPTimeTask.isLoading lock keeps the close from overlapping any code
            // that synchronizes on the same object.
            synchronized (XMPPTimeTask.isLoading) {
                XMPPManager.getInstance().closeConnection();
            }
        });
        closing.start();
        try {
            // Gives the normal close three seconds before the socket is closed by force.
            closing.join(3000);
            if (closing.isAlive()) {
                // Smack 3.2.1's packet writer can miss its shutdown (a lost wake-up) and never end the
                // stream, so disconnect waits on a read forever; the process's end drops the socket.
                ((Socket) field(connection, XMPPConnection.class, "socket")).close();
                // This join has no time limit, so if the close still blocks after the socket is
                // closed, the test hangs here.
                closing.join();
            }
        } catch (InterruptedException | IOException e) {
            throw new IllegalStateException(e);
        }
        // The next getInstance call finds no manager here and so cannot reuse the old one.
        setStatic(XMPPManager.class, "instance", null);
        // Waits up to 20 s for earlier requests, polling every 20 ms; after that it carries on
        // even if some are still running.
        long end = System.currentTimeMillis() + 20000;
        while (httpUnderWay() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // reset drops whatever earlier callbacks posted to the main queue, including the replies
        // of the requests awaited above.
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        queue.reset();
    }

    /**
     * A request counts as under way only when a thread named HttpUtils has a stack frame of a
     * class whose name starts with com.lidroid.xutils.HttpUtils$; an idle thread with that name
     * does not count.
     */
    private static boolean httpUnderWay() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().equals("HttpUtils")) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.lidroid.xutils.HttpUtils$")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * owner is null for static fields; clazz must be the declaring class, because getDeclaredField
     * does not search superclasses.
     */
    private static Object field(Object owner, Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> clazz, String name, Object value) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            // The target object is null because the field is static; a static final field would
            // throw IllegalAccessException here, which becomes IllegalStateException.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
