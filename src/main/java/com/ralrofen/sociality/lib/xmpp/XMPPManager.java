package com.ralrofen.sociality.lib.xmpp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;

import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * Owns the XMPP connection, registers the app's IQ and extension providers, and hands incoming
 * chat messages to the database, the open screens and the notification bar.
 */
public class XMPPManager {

    /**
     * Server address; tests and runs point these at their own server before the first login.
     */
    public static String HOST = "im.dating.example";
    public static int PORT = 5222;
    public static String SERVICE_NAME = "im.dating.example";
    /**
     * Appended to a username to make its JID.
     */
    public static String JID = "@" + SERVICE_NAME;
    /**
     * Server clock minus local clock, in ms.
     */
    public static long TimeDifference = 0;
    /**
     * Chats of the current connection by participant JID.
     */
    public static Map<String, Chat> chats = new ConcurrentHashMap<String, Chat>();

    /**
     * Notification kinds of cancelNotification: 0 a user's messages (id = user id), 1 private
     * album requests.
     */
    private static final String NOTIFICATION_TAG_ALBUM = "request_album";
    private static final String NOTIFICATION_CHANNEL = "message";

    private static XMPPManager instance;
    private static final List<ChatroomJoinListener> chatroomJoinListeners = new CopyOnWriteArrayList<ChatroomJoinListener>();

    private XMPPConnection connection;
    private PingFailedListener pingFailedListener;
    private volatile MessageViewChange messageViewChange;
    private final Map<String, MessageChatViewChange> messageChatViewChanges = new ConcurrentHashMap<String, MessageChatViewChange>();
    private final List<MessageBlockUser> messageBlockUsers = new CopyOnWriteArrayList<MessageBlockUser>();

    private XMPPManager() {
        ProviderManager providerManager = ProviderManager.getInstance();
        providerManager.addIQProvider(ContactSendIQ.ElementName, ContactSendIQ.NameSpace, new ContactProvider());
        providerManager.addIQProvider(TimeIQ.ElementName, TimeIQ.NameSpace, new TimeProvider());
        providerManager.addExtensionProvider(SenderIDExtension.ElementName, SenderIDExtension.NameSpace, new SenderIDProvider());
        providerManager.addExtensionProvider(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace, new ReceiverIDProvider());
        providerManager.addExtensionProvider(MessageIDExtension.ElementName, MessageIDExtension.NameSpace, new MessageIDProvider());
        providerManager.addExtensionProvider(IDExtension.ElementName, IDExtension.NameSpace, new IDExtensionProvider());
        providerManager.addExtensionProvider(TimestampExtension.ElementName, TimestampExtension.NameSpace, new TimestampProvider());
        providerManager.addExtensionProvider(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace, new ProfileIdProvider());
        // DelayTimestampProvider is left out: smackx's own provider already parses <delay/>, and
        // nothing reads DelayTimestampExtension.
    }

    public static synchronized XMPPManager getInstance() {
        if (instance == null) {
            instance = new XMPPManager();
        }
        return instance;
    }

    public static String getJIDName(String username) {
        return username.toLowerCase() + JID;
    }

    /**
     * A closed connection is dropped, so this makes a new one after closeConnection.
     */
    public synchronized XMPPConnection getConnection() {
        if (connection == null) {
            ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT, SERVICE_NAME);
            // XMPPTimeTask and XMPPReconnectionListener do the reconnecting.
            config.setReconnectionAllowed(false);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            connection = new XMPPConnection(config);
        }
        return connection;
    }

    public void connect() throws Exception {
        getConnection().connect();
    }

    /**
     * Starts a login task unless the connection is already logged in.
     */
    public void login() {
        if (!checkConnect()) {
            new XMPPTimeTask().start();
        }
    }

    public void closeConnection() {
        XMPPConnection closing;
        synchronized (this) {
            closing = connection;
            connection = null;
        }
        if (closing != null) {
            // Removed first, otherwise the deliberate close would start a new login.
            closing.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
            if (pingFailedListener != null) {
                PingManager.getInstanceFor(closing).unregisterPingFailedListener(pingFailedListener);
            }
            closing.disconnect();
        }
    }

    /**
     * @return whether the connection is logged in and can send now
     */
    public boolean checkConnect() {
        XMPPConnection current = getConnection();
        return current.isConnected() && current.isAuthenticated();
    }

    /**
     * @return true when the connection can send now; otherwise starts a login and returns false
     */
    public boolean checkToConnect() {
        if (checkConnect()) {
            return true;
        }
        login();
        return false;
    }

    public void setPingFailedListener(PingFailedListener pingFailedListener) {
        this.pingFailedListener = pingFailedListener;
    }

    public void setMessageViewChange(MessageViewChange messageViewChange) {
        this.messageViewChange = messageViewChange;
    }

    /**
     * Tells the message list, on the main thread, that the stored conversations changed.
     */
    public void notifyMessageViewChange() {
        BaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MessageViewChange view = messageViewChange;
                if (view != null) {
                    view.notifyChange();
                }
            }
        });
    }

    public void addMessageChatViewChange(String userId, MessageChatViewChange messageChatViewChange) {
        messageChatViewChanges.put(userId, messageChatViewChange);
    }

    public void removeMessageChatViewChange(String userId) {
        messageChatViewChanges.remove(userId);
    }

    public void addMessageBlockUsersList(MessageBlockUser messageBlockUser) {
        messageBlockUsers.add(messageBlockUser);
    }

    public void removeMessageBlockUsersList(MessageBlockUser messageBlockUser) {
        messageBlockUsers.remove(messageBlockUser);
    }

    /**
     * Asks the chat rooms to join again after a login.
     */
    public static void notifyChatroomJoinListener() {
        for (ChatroomJoinListener listener : chatroomJoinListeners) {
            listener.join();
        }
    }

    /**
     * @param kind 0 for the messages of userId, 1 for private album requests (userId 0)
     */
    public static void cancelNotification(int userId, int kind) {
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (kind == 0) {
            notificationManager.cancel(userId);
        } else {
            notificationManager.cancel(NOTIFICATION_TAG_ALBUM, userId);
        }
    }

    /**
     * Stores an incoming chat message and passes it on to the open chat, the message list and,
     * unless its chat is open in front, the notification bar.
     */
    private void receiveMessage(Message message) throws Exception {
        if (message.getType() == Message.Type.error) {
            return;
        }
        if (message.getBody() == null) {
            receiveReceipt(message);
            return;
        }
        UserBean me = CacheUtils.getInstance().getUserBean();
        if (me == null) {
            return;
        }
        // The sender is the senderid that is not mine.
        String senderId = null;
        for (PacketExtension extension : message.getExtensions()) {
            if (extension instanceof SenderIDExtension
                    && !me.getUsr_id().equals(((SenderIDExtension) extension).getValue())) {
                senderId = ((SenderIDExtension) extension).getValue();
            }
        }
        if (senderId == null) {
            return;
        }
        int userId = Integer.parseInt(senderId.trim());

        String type = MessageTypePackExtension.TYPE.CHAT.toString();
        PacketExtension typeExtension = message.getExtension(MessageTypePackExtension.ELEMENT,
                MessageTypePackExtension.NAMESPACE);
        if (typeExtension instanceof DefaultPacketExtension
                && ((DefaultPacketExtension) typeExtension).getValue("type") != null) {
            type = MessageTypePackExtension.TYPE.getTYPE(((DefaultPacketExtension) typeExtension).getValue("type"));
        }
        String messageId = System.currentTimeMillis() + "";
        PacketExtension messageIdExtension = message.getExtension(MessageIDExtension.ElementName,
                MessageIDExtension.NameSpace);
        if (messageIdExtension != null) {
            messageId = ((MessageIDExtension) messageIdExtension).getValue();
        }
        String time = TimeUtils.LocalToGTM(TimeUtils.getTimeStr(System.currentTimeMillis() + TimeDifference));
        PacketExtension timestampExtension = message.getExtension(TimestampExtension.ElementName,
                TimestampExtension.NameSpace);
        if (timestampExtension != null) {
            time = ((TimestampExtension) timestampExtension).getValue();
        }

        DBDao db = new DBDao(BaseApplication.getInstance());
        if (db.getMessageBeanByMsgId(messageId) != null) {
            return;
        }
        MessageUser messageUser = db.getMessageUser(userId);
        boolean newUser = messageUser == null;
        if (newUser) {
            messageUser = new MessageUser();
            messageUser.setUserid(userId);
            messageUser.setUsername(StringUtils.unescapeNode(StringUtils.parseName(message.getFrom())));
        }
        messageUser.setBody(message.getBody());
        messageUser.setTime(time);
        messageUser.setIs_from_me("0");
        messageUser.setMessage_type(type);
        if (newUser) {
            db.addMessageUser(messageUser);
        } else {
            db.updateMessageUser(messageUser);
        }

        final MessageBean messageBean = new MessageBean();
        messageBean.setMessageid(messageId);
        PacketExtension msgIdExtension = message.getExtension(IDExtension.ElementName, IDExtension.NameSpace);
        if (msgIdExtension != null) {
            messageBean.setMsgid(((IDExtension) msgIdExtension).getValue());
        }
        messageBean.setBody(message.getBody());
        messageBean.setTime(time);
        messageBean.setType(type);
        messageBean.setFromMe(MessageBean.FROMEFALSE);
        messageBean.setUnread(MessageBean.UNREAD);
        messageBean.setReceiverid(me.getUsr_id());
        messageBean.setMessageUser(messageUser);
        // A time label shows unless the newest stored message is within five minutes.
        messageBean.setIsShow(1);
        MessageBean newest = db.queryUserFirstMessage(userId);
        if (newest != null && newest.getTime() != null) {
            try {
                long gap = TimeUtils.getTimeMillis(time) - TimeUtils.getTimeMillis(newest.getTime());
                if (gap < 5 * 60 * 1000 && gap > -5 * 60 * 1000) {
                    messageBean.setIsShow(0);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        messageBean.setId(db.queryMaxID());
        db.addMessageBean(messageBean);

        final MessageChatViewChange chatView = messageChatViewChanges.get(userId + "");
        if (chatView != null) {
            BaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    chatView.notifyChange(messageBean);
                }
            });
        }
        notifyMessageViewChange();

        Integer openChatUser = XMPPState.getCurrentUserID();
        boolean chatInFront = openChatUser != null && openChatUser == userId
                && !BaseApplication.isApplicationBroughtToBackground();
        if (!chatInFront && !"0".equals(me.getMessage_notice_on())) {
            showNotification(messageUser, messageBean);
        }
    }

    /**
     * The server answers each chat message sent from here with a copy without body under the same
     * packet id, carrying the server's message ids. The stored message takes them, so that history
     * and contact syncs find it instead of storing it again. Posted to the main thread, where the
     * chat screen stores the message it has just sent.
     */
    private void receiveReceipt(final Message message) {
        final PacketExtension messageId = message.getExtension(MessageIDExtension.ElementName,
                MessageIDExtension.NameSpace);
        final PacketExtension msgId = message.getExtension(IDExtension.ElementName, IDExtension.NameSpace);
        if (messageId == null) {
            return;
        }
        BaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                new DBDao(BaseApplication.getInstance()).updateMessageIds(message.getPacketID(),
                        ((MessageIDExtension) messageId).getValue(),
                        msgId == null ? null : ((IDExtension) msgId).getValue());
            }
        });
    }

    private void showNotification(MessageUser messageUser, MessageBean messageBean) {
        Context context = BaseApplication.getInstance();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.mason_app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.icon_push)
                .setContentTitle(messageUser.getUsername())
                .setContentText(messageBean.getBody())
                .setAutoCancel(true);
        Class<?> chatPage = CorePageManager.getInstance().getPageByName("MessageChat");
        if (chatPage != null) {
            Intent intent = new Intent(context, chatPage);
            intent.putExtra("messageUser", messageUser);
            intent.putExtra("will_show_IME", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, messageUser.getUserid(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)));
        }
        if (MessageTypePackExtension.TYPE.ALBUM_REQUEST.toString().equals(messageBean.getType())) {
            notificationManager.notify(NOTIFICATION_TAG_ALBUM, 0, builder.build());
        } else {
            notificationManager.notify(messageUser.getUserid(), builder.build());
        }
    }

    /**
     * Added to the chat manager after each login; listens on every chat for incoming messages.
     */
    public class ChatManagerListenerPublicImpl implements ChatManagerListener {

        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            chats.put(chat.getParticipant(), chat);
            chat.addMessageListener(new MessageListener() {
                @Override
                public void processMessage(Chat chat, Message message) {
                    try {
                        receiveMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public interface MessageViewChange {
        void notifyChange();
    }

    public interface MessageChatViewChange {
        void notifyChange(MessageBean messageBean);
    }

    public interface MessageBlockUser {
        void notifyChange(String userId, String block);
    }

    public interface ChatroomJoinListener {
        void join();
    }
}
