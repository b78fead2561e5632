/*
 * Connects and logs in to the XMPP server as a one-shot timer task, retrying with growing delays
 * and then setting up the session. run holds the shared isLoading lock, connects if needed and
 * calls login. A failure in either step calls restartTimer, which schedules a fresh task 500 ms
 * later than the last one or gives up and reports. A successful login sends a SessionIQ, reports
 * timings and runs initSchedule, which syncs contacts and server time, announces presence, and
 * installs listeners and a 20-second ping whose failure restarts the cycle.
 */
package com.ralrofen.sociality.lib.xmpp;

import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserSerializeBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.sharedpreference.TimeSharedPreferences;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

public class XMPPTimeTask extends TimerTask {

    /**
     * Retry ceiling for loginOutTime. Delays go 500, 1000, 1500 and 2000 ms, and once loginOutTime
     * reaches 2000, which is above 1501, restartTimer gives up, so there is one try plus four
     * retries.
     */
    public static final int loginOutTimeMax = 1501;
    /**
     * Lock shared by every instance so only one task connects or logs in at a time.
     */
    public static Object isLoading = new Object();
    /**
     * Static, so each retry task scheduled by restartTimer sees the delay of the one before; start
     * and a successful login set it back to 0.
     */
    public static int loginOutTime = 0;

    private Timer timer = null;
    private double conn_time = 0;
    private double authen_time = 0;
    private Timer mNowTimer;
    /**
     * Elapsed seconds counted in tenths by mNowTask; conn_time and authen_time are differences of
     * this value.
     */
    private double mNowTime = 0;
    /**
     * A TimerTask may be scheduled only once, so each instance carries its own stopwatch task and
     * retries use new instances.
     */
    private TimerTask mNowTask = new TimerTask() {
        @Override
        public void run() {
            mNowTime = mNowTime + 0.1;
        }
    };

    @Override
    public void run() {
        synchronized (isLoading) {
            // Connects only when not connected, starting the stopwatch first so that conn_time can
            // be measured.
            if (!XMPPManager.getInstance().getConnection().isConnected()) {
                mNowTimer = new Timer();
                mNowTimer.schedule(mNowTask, 100, 100);
                conn_time = mNowTime;
                // Counts attempts since the last report; it is reset after a success or after
                // giving up.
                BaseApplication.conn_attempt_times++;
                try {
                    FlurryAgent.logEvent("DurationMessagePageConnect", true);
                    XMPPManager.getInstance().connect();
                    conn_time = mNowTime - conn_time;
                } catch (Exception e) {
                    e.printStackTrace();
                    FlurryAgent.onError("MessagePageConnectFalied",
                            "connection error", e);
                    conn_time = mNowTime - conn_time;
                    restartTimer();
                    // Skips login; restartTimer has already scheduled the next attempt or given
                    // up.
                    return;
                }
            }
            login();
        }
    }

    /**
     * Entry point used by XMPPReconnectionListener. It cancels any earlier timer of this instance
     * and schedules this task to run at once, with the retry delay reset. Call it once per
     * instance, since a TimerTask cannot be scheduled twice.
     */
    public void start() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer == null) {
            timer = new Timer();
        }
        loginOutTime = 0;
        timer.schedule(this, loginOutTime);
    }

    /**
     * Called after a failed connect, login or ping. While under the ceiling, it closes the
     * connection, cancels this task and schedules a new instance 500 ms later than the previous
     * delay; for example, loginOutTime 1000 becomes 1500. Past the ceiling, it stops both timers
     * and reports the failed attempt on the application handler.
     */
    private void restartTimer() {
        if (loginOutTime <= loginOutTimeMax) {
            XMPPManager.getInstance().closeConnection();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            this.cancel();
            if (mNowTimer != null) {
                mNowTimer.cancel();
            }
            timer = new Timer();
            loginOutTime += 500;
            timer.schedule(new XMPPTimeTask(), loginOutTime);
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            this.cancel();
            BaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    BaseApplication.ReportIMLinkAnalysis(conn_time,
                            BaseApplication.conn_attempt_times, authen_time,
                            BaseApplication.authen_attempt_times, "false");
                }
            });

            // Counters are reset only when giving up, so they cover every attempt.
            BaseApplication.authen_attempt_times = 0;
            BaseApplication.conn_attempt_times = 0;
            if (mNowTimer != null) {
                mNowTimer.cancel();
            }
            mNowTask.cancel();
        }
    }

    /**
     * Logs in only when the connection is not yet authenticated and the cached user has a username
     * and a session ID; otherwise it returns without retrying. Any exception from login or sending
     * goes to restartTimer.
     */
    private void login() {
        try {
            authen_time = mNowTime;
            if (!XMPPManager.getInstance().getConnection().isAuthenticated()) {
                BaseApplication.authen_attempt_times++;

                UserBean userBean = CacheUtils.getInstance().getUserBean();
                if (userBean != null
                        && !TextUtils.isEmpty(userBean.getUsername())
                        && !TextUtils.isEmpty(userBean.getSession_id())) {
                    // The user name is the cached username plus XMPPManager.JID, and the resource
                    // is mobile. The password is the session ID without its first character; for
                    // example, ab123 becomes b123.
                    XMPPManager
                            .getInstance()
                            .getConnection()
                            .login(
                                    CacheUtils.getInstance().getUserBean()
                                            .getUsername()
                                            + XMPPManager.JID,
                                    CacheUtils
                                            .getInstance()
                                            .getUserBean()
                                            .getSession_id()
                                            .substring(
                                                    1,
                                                    CacheUtils
                                                            .getInstance()
                                                            .getUserBean()
                                                            .getSession_id()
                                                            .length()),
                                    "mobile");

                    SessionIQ s = new SessionIQ();
                    s.setFrom(XMPPManager.getJIDName(CacheUtils.getInstance()
                            .getUserBean().getUsername()));

                    XMPPManager.getInstance().getConnection().sendPacket(s);
                    authen_time = mNowTime - authen_time;
                    FlurryAgent.endTimedEvent("DurationMessagePageConnect");
                    // Success resets the retry delay and the attempt counters and stops the
                    // stopwatch before session setup begins.
                    loginOutTime = 0;
                    BaseApplication.ReportIMLinkAnalysis(conn_time,
                            BaseApplication.conn_attempt_times, authen_time,
                            BaseApplication.authen_attempt_times, "true");

                    BaseApplication.authen_attempt_times = 0;
                    BaseApplication.conn_attempt_times = 0;
                    if (mNowTimer != null) {
                        mNowTimer.cancel();
                    }
                    mNowTask.cancel();
                    initSchedule();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FlurryAgent.onError("MessagePageConnectFalied",
                    "login connection error", e);
            authen_time = mNowTime - authen_time;
            restartTimer();
        }
    }

    /**
     * Session setup after login runs in this order: chat room listeners, a full contact resync,
     * server time, then presence, listeners and ping. getContact and getServerTime each block for
     * up to the reply timeout.
     */
    private void initSchedule() {
        joinChatroom();
        getContact(true);
        getOfflineMessage();
        getServerTime();
        init();
    }

    private void joinChatroom() {
        XMPPManager.notifyChatroomJoinListener();
    }

    /**
     * Loads the conversation list from the server into the local database. With iSAgain true, it
     * first clears the stored message-ID cursor and all stored message users and measures the
     * clock offset. Otherwise it sends the cursor kept under the current user's ID in ACache.
     * Exceptions are printed and swallowed.
     */
    public static void getContact(Boolean iSAgain) {
        DBDao db = new DBDao(BaseApplication.getInstance());
        try {
            String UserId = CacheUtils.getInstance().getUserBean()
                    .getUsr_id();
            String MessageID = ACache
                    .get(BaseApplication.mContext, UserId)
                    .getAsString("ACACHE_KEY_Contact_MessageID");
            if (iSAgain) {
                ACache.get(BaseApplication.mContext, UserId).put(
                        "ACACHE_KEY_Contact_MessageID", "");
                db.DeleteMessUser();
                MessageID = "";

                TimeSendIQ tIQ = new TimeSendIQ();
                PacketFilter tFilter = new AndFilter(new PacketIDFilter(
                        tIQ.getPacketID()), new PacketTypeFilter(IQ.class));
                PacketCollector tCollector = XMPPManager.getInstance()
                        .getConnection().createPacketCollector(tFilter);
                XMPPManager.getInstance().getConnection().sendPacket(tIQ);
                // Waits for the time reply up to the reply timeout; its collector is never
                // cancelled.
                TimeIQ tResult = (TimeIQ) tCollector.nextResult(SmackConfiguration.getPacketReplyTimeout());
                if (tResult != null) {
                    // The offset is server time minus local time: a utc that parses to 1,000,000
                    // ms against a local clock of 999,000 ms gives TimeDifference 1000. A null
                    // reply leaves the previous offset in place.
                    long ServiceTime = TimeUtils
                            .getTimeMillis(tResult.getUtc());
                    long LocalTime = System.currentTimeMillis();
                    XMPPManager.TimeDifference = ServiceTime - LocalTime;
                }

            }

            ContactSendIQ contactIQ = new ContactSendIQ(MessageID);
            PacketFilter contactFilter = new AndFilter(
                    new PacketIDFilter(contactIQ.getPacketID()),
                    new PacketTypeFilter(IQ.class));
            PacketCollector contactCollector = XMPPManager.getInstance()
                    .getConnection().createPacketCollector(contactFilter);
            XMPPManager.getInstance().getConnection().sendPacket(contactIQ);
            // Wait up to 15 seconds for the reply; null if none arrives.
            SmackConfiguration.setPacketReplyTimeout(15000);
            // The setter just above changes Smack's global reply timeout, so later waits,
            // including the one in getServerTime, also use 15000 ms.
            ContactBeanIQ contactResult = (ContactBeanIQ) contactCollector
                    .nextResult(SmackConfiguration.getPacketReplyTimeout());
            if (contactResult != null
                    && contactResult.getType() != IQ.Type.ERROR) {
                for (int i = 0; i < contactResult.getList().size(); i++) {
                    MessageBean messageBean = (MessageBean) contactResult.getList()
                            .get(i);
                    // Entries whose user ID is -1 are skipped entirely, including for the cursor
                    // update below.
                    if (messageBean.getMessageUser().getUserid() != -1) {
                        MessageUser mMessageUser = db
                                .getMessageUser(messageBean.getMessageUser()
                                        .getUserid());
                        MessageUser messageUser = messageBean
                                .getMessageUser();
                        messageUser.setMessage_type(messageBean.getType());
                        // An existing user keeps its stored wink flag; all other fields come from
                        // the server entry.
                        if (mMessageUser != null) {
                            messageUser.setIswinked(mMessageUser
                                    .getIswinked());
                            db.updateMessageUser(messageUser);
                        } else {
                            db.addMessageUser(messageUser);
                        }
                        // For a message ID not yet stored, this calls deleteMessageByID with the
                        // user's ID and then adds the message marked as shown; a known ID is left
                        // as is.
                        if (db.getMessageBeanByMsgId(messageBean
                                .getMessageid()) == null) {
                            db.deleteMessageByID(messageBean
                                    .getMessageUser().getUserid());
                            messageBean.setIsShow(1);
                            db.addMessageBean(messageBean);
                        }

                        // The message ID of the last list entry becomes the cursor for the next
                        // request that is not a resync.
                        if (i == contactResult.getList().size() - 1) {
                            ACache.get(BaseApplication.mContext, UserId)
                                    .put("ACACHE_KEY_Contact_MessageID",
                                            messageBean.getMessageid());
                        }
                    }
                }
                contactCollector.cancel();
                XMPPManager.getInstance().notifyMessageViewChange();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getOfflineMessage() {

    }

    /**
     * Announces availability, then registers the shared XMPPReconnectionListener so that a later
     * close restarts login, adds the chat listener and sets up pinging. It runs after each
     * successful login, so these listeners are added to the connection each time.
     */
    private void init() {
        try {
            Presence presence = new Presence(Presence.Type.available);
            XMPPManager.getInstance().getConnection().sendPacket(presence);
            XMPPManager.getInstance().getConnection()
                    .addConnectionListener(
                            XMPPReconnectionListener.getConnectionListener());
            ChatManager chatmanager = XMPPManager.getInstance().getConnection()
                    .getChatManager();
            chatmanager.addChatListener(XMPPManager.getInstance().new ChatManagerListenerPublicImpl());

            // 每20秒发一次ping
            PingManager.getInstanceFor(XMPPManager.getInstance().getConnection()).setPingIntervall(20);
            // A failed ping calls restartTimer on this instance, which closes the connection and
            // retries with loginOutTime as the last success left it, which is 0.
            PingFailedListener pingFailedListener = new PingFailedListener() {
                @Override
                public void pingFailed() {
                    restartTimer();
                }
            };
            PingManager.getInstanceFor(XMPPManager.getInstance().getConnection())
                    .registerPingFailedListener(pingFailedListener);
            XMPPManager.getInstance().setPingFailedListener(pingFailedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务器时间
     */
    private void getServerTime() {
        // Asks the server for its time and, when the reply has both utc and tzo, stores them in
        // TimeSharedPreferences; a missing reply stores nothing. The wait uses the global reply
        // timeout, which getContact sets to 15000 unless it failed before that point.
        try {
            TimeSendIQ t = new TimeSendIQ();
            t.setFrom(XMPPManager.getJIDName(UserSerializeBean.userBean
                    .getUserName()));
            PacketFilter filter = new AndFilter(new PacketIDFilter(
                    t.getPacketID()), new PacketTypeFilter(IQ.class));
            PacketCollector collector = XMPPManager.getInstance().getConnection()
                    .createPacketCollector(filter);
            XMPPManager.getInstance().getConnection().sendPacket(t);
            TimeIQ result = (TimeIQ) collector.nextResult(SmackConfiguration
                    .getPacketReplyTimeout());
            if (result != null && result.getUtc() != null
                    && result.getTzo() != null) {
                TimeSharedPreferences.store(BaseApplication.getInstance(),
                        result.getUtc(), result.getTzo());
            }
            collector.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
