/*
 * Static helpers that talk to the chat server over XMPP IQ packets and keep the local message
 * database in step with the results. Request-reply calls follow the same sequence: register the
 * matching IQ provider, open a packet collector filtered on the request's packet ID, send, then
 * block for the reply up to Smack's reply timeout. The user-history call merges fetched messages
 * into DBDao and moves the contact's last-message time forward, while the chat-room call hands its
 * list back to the caller. The wink methods build a local contact and message first, call the HTTP
 * wink endpoint, and write both to DBDao only once the server answers.
 */
package com.ralrofen.sociality.lib.xmpp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.bean.profile.UserSerializeBean;
import com.ralrofen.sociality.lib.bean.profile.WinkBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.event.WinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Holds no state of its own; the shared state is the XMPPManager connection, the Smack
 * ProviderManager registrations and the DBDao database.
 */
public class XMPPUtils {
    /**
     * 拉取与该联系人的历史消息并存入本地数据库
     *
     * @param context
     * @param messageUser
     */
    public static void getUserMessageHository(Context context, MessageUser messageUser) {


        // Every failure, a timeout included, is printed and swallowed, so callers get no signal
        // and the local data is simply left as it was.
        try {

            HistorySendIQ iq = new HistorySendIQ();
            iq.setFrom(XMPPManager.getJIDName(CacheUtils.getInstance().getUserBean().getUsername()));
            iq.setUserID("" + messageUser.getUserid());
            iq.setUserName(messageUser.getUsername());
            DBDao db = new DBDao(context);
            // The last stored message supplies the time point, so the server is asked only for
            // messages after it; with no usable time the request carries no time point.
            MessageBean mesbean = db.queryUserLastMessage(messageUser.getUserid());
            List<MessageBean> newmesbean = db.queryAllUserMessage(messageUser.getUserid());
            if (mesbean != null && mesbean.getTime() != null && !mesbean.getTime().equals(""))
                iq.setTimepoint(mesbean.getTime());
            // 旧格式的本地消息会被清除并重新全量拉取
            if (newmesbean != null && Long.parseLong(newmesbean.get(0).getMessageid()) < 1470000000000L) {
                iq.setTimepoint("");
                db.deleteMessageByID(messageUser.getUserid());
            }
            // Removing and re-adding the provider makes HistoryProvider the parser for this
            // element and namespace, which is what allows the reply to be cast to HistoryBeanIQ
            // below.
            ProviderManager.getInstance().removeIQProvider(HistorySendIQ.ElementName, HistorySendIQ.NameSpace);
            ProviderManager.getInstance().addIQProvider(HistorySendIQ.ElementName, HistorySendIQ.NameSpace, new HistoryProvider());

            // The collector is created before the packet is sent so that a fast reply is not
            // missed; the ID filter keeps out every packet except the reply to this request.
            PacketFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(IQ.class));
            PacketCollector collector = XMPPManager.getInstance().getConnection().createPacketCollector(filter);
            XMPPManager.getInstance().getConnection().sendPacket(iq);
            // nextResult blocks the calling thread until the reply arrives or the timeout passes,
            // and returns null on timeout, so this method must not run on the UI thread.
            HistoryBeanIQ result = (HistoryBeanIQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            // A missing or empty reply writes nothing, and the contact's time is left unchanged.
            if (result == null || result.getList().size() <= 0)
                ;
            else {

                String newTime = null;
                int showi = 0;
                for (int i = 0; i < result.getList().size(); i++) {
                    // Each fetched message is given the current maximum local ID as its row ID
                    // before it is saved.
                    int MaxID = db.queryMaxID();
                    MessageBean messageBean = result.getList().get(i);
                    messageBean.setId(MaxID);
                    // Fetched messages are tied to the requested contact's ID whatever the server
                    // sent, so they file under this conversation.
                    messageBean.getMessageUser().setUserid(messageUser.getUserid());
                    newTime = messageBean.getTime();
                    // Decides which messages show a time header. The first and the last are always
                    // shown. A middle message is hidden when it lies within five minutes (300000
                    // ms) either way of the one before it, and at most 19 in a row stay hidden.
                    // Example: gaps of 2, 3 and 6 minutes give hidden, hidden, shown, and the
                    // counter resets at the shown one. showi is incremented before the test, so
                    // the 20th message of a hidden run is forced to show.
                    if (i == 0 || i == result.getList().size() - 1) {
                        messageBean.setIsShow(1);
                    } else if (i > 0) {
                        showi++;
                        MessageBean messageBeanj = result.getList().get(i - 1);
                        long TempTime = TimeUtils.getTimeMillis(messageBeanj.getTime()) - TimeUtils.getTimeMillis(messageBean.getTime());
                        if (TempTime < 1000 * 60 * 5 && TempTime > 1000 * -60 * 5 && showi < 20)
                            messageBean.setIsShow(0);
                        else {
                            showi = 0;
                            messageBean.setIsShow(1);
                        }
                    }

                    // Messages of type match_success and those flagged as sent by this user are
                    // not stored from history. Any other message updates the row with the same
                    // message ID or is inserted, so a repeated fetch adds no duplicates.
                    if (!"match_success".equals(messageBean.getType())
                            && !"1".equals(messageBean.getFromMe())) {
                        if (db.getMessageBeanByMsgId(messageBean.getMessageid()) != null) {
                            db.updateMessageBean(messageBean);
                        } else {
                            db.addMessageBean(messageBean);
                        }
                    }
                }
                // newTime holds the time of the last message in the list, and it becomes the
                // contact's stored time.
                if (newTime != null) {
                    MessageUser mMessageUser = db.getMessageUser(messageUser.getUserid());
                    mMessageUser.setTime(newTime);
                    db.updateMessageUser(mMessageUser);
                }

            }
            // Cancelling removes the collector from the connection so it stops gathering packets.
            collector.cancel();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * 获取聊天室消息
     *
     * @param chatRoomName
     * @param timePoint
     *            Message decentOldestReferenceDate timestamp
     */
    public static List<MessageBean> getChatRoomHository(Context context, String chatRoomName, String timePoint) {

        // Fetches one page of a chat room's history older than or at timePoint and returns it
        // without touching the database.
        List<MessageBean> list;
        try {

            // Registers ChatroomHistoryProvider so that the reply is parsed as
            // ChatroomHistoryBeanIQ.
            ProviderManager.getInstance().removeIQProvider(ChatroomHistorySendIQ.ElementName,
                    ChatroomHistorySendIQ.NameSpace);
            ProviderManager.getInstance().addIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace,
                    new ChatroomHistoryProvider());

            ChatroomHistorySendIQ iq = new ChatroomHistorySendIQ(chatRoomName);
            iq.setTimepoint(timePoint);
            PacketFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(IQ.class));
            PacketCollector collector = XMPPManager.getInstance().getConnection().createPacketCollector(filter);
            XMPPManager.getInstance().getConnection().sendPacket(iq);
            ChatroomHistoryBeanIQ result = (ChatroomHistoryBeanIQ) collector.nextResult(SmackConfiguration
                    .getPacketReplyTimeout());
            if (result != null && result.getList() != null) {
                if (result.getList().size() > 0) {
                    String newTime = result.getList().get(0).getTime();
                }
            }
            collector.cancel();
            // A reply with a null list gives an empty list, so callers can iterate without a null
            // check.
            if (result.getList() == null) {
                list = new ArrayList<MessageBean>();
            } else {
                list = result.getList();
            }
            // Null entries from the parsed reply are removed before the list is returned.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) {
                    list.remove(i);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();

            list = new ArrayList<MessageBean>();
            return list;
        }

    }

    /**
     * 发送删除与该联系人消息的IQ
     *
     * @param messageUser
     */
    public synchronized static void deleteMsgIQ(final MessageUser messageUser) {
        // The request runs on a new thread because nextResult blocks; the caller returns at once
        // and learns nothing about the outcome.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DeleMsgSendIQ iq = new DeleMsgSendIQ();
                    iq.setFrom(XMPPManager.getJIDName(CacheUtils.getInstance().getUserBean().getUsername()));
                    iq.setUserID("" + messageUser.getUserid());
                    iq.setUserName(messageUser.getUsername());
                    // HistoryProvider is registered for the delete element too, so the reply is
                    // cast to HistoryBeanIQ. The reply is read only to wait for it and is then
                    // discarded.
                    ProviderManager.getInstance().removeIQProvider(DeleMsgSendIQ.ElementName, DeleMsgSendIQ.NameSpace);
                    ProviderManager.getInstance().addIQProvider(DeleMsgSendIQ.ElementName, DeleMsgSendIQ.NameSpace,
                            new HistoryProvider());

                    PacketFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(IQ.class));
                    PacketCollector collector = XMPPManager.getInstance().getConnection().createPacketCollector(filter);
                    XMPPManager.getInstance().getConnection().sendPacket(iq);
                    HistoryBeanIQ result = (HistoryBeanIQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();

    }

    /**
     * 发送已读IQ
     *
     * @param messageBean
     */
    public static void sendReadIQ(MessageBean messageBean) {
        // 还没收到回执的不能发阅读回执
        if (messageBean != null && messageBean.getMessageid() != null) {
            // The sender JID here comes from UserSerializeBean.userBean, not from CacheUtils as in
            // the history calls. The packet is sent without waiting for any reply.
            ReadSendIQ sendIQ = new ReadSendIQ();
            sendIQ.setMessageID(messageBean.getMessageid());
            sendIQ.setFrom(XMPPManager.getJIDName(UserSerializeBean.userBean.getUserName()));
            try {
                XMPPManager.getInstance().getConnection().sendPacket(sendIQ);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送wink
     *
     * @param context
     * @param userProfileBean,UserProfileItemBean少数个字段
     * @param runnable
     */
    public static void wink(final Context context, Object userProfileBean, final Runnable runnable) {
        // Accepts either a UserProfileBean or a UserProfileItemBean. Any other object leaves the
        // user fields as empty strings.
        String userId = "";
        String userName = "";
        String gender = "";
        String photo = "";
        if (userProfileBean instanceof UserProfileBean) {
            UserProfileBean tempUserProfileBean = (UserProfileBean) userProfileBean;
            userId = tempUserProfileBean.getAccount().getUsr_id();
            userName = tempUserProfileBean.getAccount().getUsername();
            gender = "" + tempUserProfileBean.getAccount().getGender();
            if (tempUserProfileBean.getPhoto() != null)
                photo = tempUserProfileBean.getPhoto().getPicture();
            tempUserProfileBean.getStatus().getIsBlocked();
        } else if (userProfileBean instanceof UserProfileItemBean) {
            UserProfileItemBean tempUserProfileItemBean = (UserProfileItemBean) userProfileBean;
            userId = tempUserProfileItemBean.getUsr_id();
            userName = tempUserProfileItemBean.getUsername();
            gender = tempUserProfileItemBean.getGender();
            if (tempUserProfileItemBean.getPicture() != null)
                photo = tempUserProfileItemBean.getPicture().getPicture();

        }

        // The contact row is built with message type wink, but it is saved only after the server
        // accepts the wink.
        final MessageUser messageUser = new MessageUser();
        messageUser.setUsername(userName);
        messageUser.setGender(gender);
        messageUser.setPhoto(photo);
        messageUser.setUserid(userId);
        messageUser.setMessage_type("wink");
        final DBDao db = new DBDao(context);

        final MessageBean messageBean = new MessageBean();
        // The message takes the current maximum local ID. No message ID is set here, so the row
        // carries the app message ID alone.
        messageBean.setId(db.queryMaxID());
        messageBean.setBody(context.getResources().getString(R.string.message_wink_at_someone) + " " + userName);
        messageBean.setFromMe(1);
        messageBean.setType(MessageTypePackExtension.TYPE.WINK.toString());
        // The current time is shifted back by the default zone's raw offset before it is
        // formatted. Example: at +08:00, a local 20:00 is written as 12:00.
        Date currentTime = new Date(new Date().getTime() - TimeZone.getDefault().getRawOffset());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String dateString = formatter.format(currentTime);
        messageBean.setTime(dateString);
        messageBean.setUnread(1);
        messageBean.setMessageUser(messageUser);
        // The app message ID is the current epoch millisecond count. It is sent to the server as
        // xmppid and ties the HTTP request to the local record.
        messageBean.setAppmessageid(System.currentTimeMillis() + "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("xmppid", messageBean.getAppmessageid());
        params.addBodyParameter("prof_id", userId);
        params.addBodyParameter("winktype", "12");

        HttpHelper httpHelper = new HttpHelper();
        // The request goes through HttpHelper.get with endpoint code 29, and the callback runs
        // when the response arrives.
        httpHelper.get(29, params, new CustomRequestCallBack(BaseApplication.getInstance()) {
            @Override
            public void onSuccess(String result) {
                ToastUtils.textToast(context, R.string.Wink_sent_out);
                WinkBean winkBean = JSON.parseObject(result, WinkBean.class);
                // The placeholder body is replaced by the content the server returned before the
                // message is saved. The contact is added without checking for an existing row.
                db.addMessageUser(messageUser);
                messageBean.setBody(winkBean.getContent());
                db.addMessageBean(messageBean);
            }

            // Server-side errors are ignored, and nothing is saved.
            @Override
            public void onError(com.ralrofen.sociality.lib.bean.ErrorBean errorBean) {

            }
        });
    }

    /**
     * Sends a wink and records it locally. runnable is run when the server answers with error code
     * 97. networkError, which may be null, is run on transport failure. mEventBus receives a
     * WinkEvent after the wink is saved.
     */
    public static void wink(Object userProfileBean, final Runnable runnable, final Runnable networkError, final EventBus mEventBus) {
        String userId = "";
        String userName = "";
        String gender = "";
        String photo = "";
        String isBlocked = "";
        if (userProfileBean instanceof UserProfileBean) {
            UserProfileBean tempUserProfileBean = (UserProfileBean) userProfileBean;
            userId = tempUserProfileBean.getAccount().getUsr_id();
            userName = tempUserProfileBean.getAccount().getUsername();
            gender = "" + tempUserProfileBean.getAccount().getGender();
            if (tempUserProfileBean.getPhoto() != null)
                photo = tempUserProfileBean.getPhoto().getPicture();
            isBlocked = tempUserProfileBean.getStatus().getIsBlocked();
        } else if (userProfileBean instanceof UserProfileItemBean) {
            UserProfileItemBean tempUserProfileItemBean = (UserProfileItemBean) userProfileBean;
            userId = tempUserProfileItemBean.getUsr_id();
            userName = tempUserProfileItemBean.getUsername();
            gender = tempUserProfileItemBean.getGender();
            if (tempUserProfileItemBean.getPicture() != null)
                photo = tempUserProfileItemBean.getPicture().getPicture();
            // A blocked item maps to "0" and an unblocked one to "1". The string is parsed into
            // the contact's block field below.
            if (tempUserProfileItemBean.isBlocked()) {
                isBlocked = "0";
            } else {
                isBlocked = "1";
            }
        }

        final MessageUser messageUser = new MessageUser();
        messageUser.setUsername(userName);
        messageUser.setGender(gender);
        if (photo != null) {
            messageUser.setPhoto(photo);
        }
        messageUser.setUserid(userId);
        // Integer.parseInt needs a numeric string here, and one is set only for the two handled
        // bean types.
        messageUser.setBlock(Integer.parseInt(isBlocked));
        messageUser.setMessage_type("wink");
        final DBDao db = new DBDao(BaseApplication.getInstance());

        final MessageBean messageBean = new MessageBean();
        messageBean.setBody(BaseApplication.getInstance().getResources().getString(R.string.message_wink_at_someone)
                + " "
                + userName);
        /**
         * 自己发的标识是1
         */
        messageBean.setFromMe(1);
        messageBean.setType(MessageTypePackExtension.TYPE.WINK.toString());
        Date currentTime = new Date(new Date().getTime() - TimeZone.getDefault().getRawOffset());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String dateString = formatter.format(currentTime);
        messageBean.setId(db.queryMaxID());
        // Unlike the context overload, this one gives the message a local message ID taken from
        // the maximum stored message ID.
        messageBean.setMessageid(db.queryMaxMessageID() + "");
        messageBean.setTime(dateString);
        messageBean.setUnread(1);
        messageBean.setMessageUser(messageUser);
        messageBean.setAppmessageid(System.currentTimeMillis() + "");
        // RequestHelper.wink sends the app message ID and target user ID, and the callbacks below
        // decide what is persisted.
        RequestHelper.wink(new HttpHelper(), messageBean.getAppmessageid(), userId, new CustomRequestCallBack(BaseApplication
                .getInstance()) {

            @Override
            public void onSuccess(String result) {
                ToastUtils.textToast(BaseApplication.getInstance(), R.string.Wink_sent_out);
                WinkBean winkBean = JSON.parseObject(result.toString(), WinkBean.class);

                // The contact is marked as winked and then upserted by user ID, so a repeat wink
                // updates the existing conversation row rather than adding a second one.
                messageUser.setIswinked(1);
                messageBean.setBody(winkBean.getContent());
                if (db.getMessageUser(messageUser.getUserid()) != null) {
                    db.updateMessageUser(messageUser);
                } else {
                    db.addMessageUser(messageUser);
                }
                db.addMessageBean(messageBean);

                // The event is posted after both database writes, so subscribers can read the
                // saved message.
                mEventBus.post(new WinkEvent(messageBean));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures save nothing. The optional callback runs first, then a toast
                // appears if the library supplied a message.
                if (networkError != null) {
                    networkError.run();
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Error code 98 still marks the contact as winked and saves it, though no message
                // row is written. The error text is then shown, because 98 falls into the else
                // branch below.
                if ("98".equals(errorBean.getErrcode())) {
                    messageUser.setIswinked(1);
                    if (db.getMessageUser(messageUser.getUserid()) != null) {
                        db.updateMessageUser(messageUser);
                    } else {
                        db.addMessageUser(messageUser);
                    }
                }
                // Error code 97 runs the caller's runnable instead of showing a toast, so runnable
                // must be non-null whenever this code can come back.
                if (errorBean.getErrcode().equals("97")) {
                    runnable.run();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), errorBean.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Passes a null networkError, so a transport failure leads to nothing more than the optional
     * toast.
     */
    public static void wink(Object userProfileBean, final Runnable runnable, final EventBus mEventBus) {
        wink(userProfileBean, runnable, null, mEventBus);
    }

}
