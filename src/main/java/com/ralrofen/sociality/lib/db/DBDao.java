/*
 * Reads and writes three tables through SQLiteOpenHelper: MessageUser rows keyed by user id,
 * MessageBean rows keyed by the messageid string, and NotificationLikeBean rows keyed by
 * notification id. Each DBDao holds a writable database taken from one helper that is shared per
 * application context, so new instances are cheap to create. Message reads go through
 * toMessageBeans, which attaches the stored conversation to each message, and writes go through
 * messageValues and userValues, which map bean getters to column names. Inserts ignore rows whose
 * primary key is already stored, so changes to an existing row have to go through the update
 * methods.
 */
package com.ralrofen.sociality.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrofen.sociality.lib.bean.activity.NotificationLikeBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local store of conversations (MessageUser), their messages (MessageBean) and activity
 * notifications (NotificationLikeBean), in the universal database. Messages are ordered by their
 * numeric messageid (server ids and local send times are both epoch-millisecond-like).
 */
public class DBDao {

    /**
     * messageid is a TEXT column, where "9" sorts after "10"; casting to INTEGER compares the
     * values as numbers, and in SQLite a non-numeric id casts to 0, so it sorts as the oldest.
     */
    private static final String MESSAGE_ORDER = "CAST(messageid AS INTEGER)";

    /**
     * Shared by every DBDao and replaced only when a different application context arrives, so the
     * usual case keeps one helper for the whole process.
     */
    private static DBHelper helper;
    private static Context helperContext;

    private SQLiteDatabase db;

    public DBDao(Context context) {
        // Using the application context keeps the static helper from holding on to an Activity,
        // and it makes the identity check below compare like with like.
        Context appContext = context.getApplicationContext();
        synchronized (DBDao.class) {
            // The check, the helper creation and getWritableDatabase all run under the class lock,
            // so two constructors running together cannot build two helpers.
            if (helper == null || helperContext != appContext) {
                helper = new DBHelper(appContext);
                helperContext = appContext;
            }
            // On first use getWritableDatabase creates or upgrades the database, which runs
            // DBHelper.onCreate or onUpgrade.
            db = helper.getWritableDatabase();
        }
    }

    // ---------------------------------------------------------------- messages

    /**
     * @return the oldest stored message of the user, the starting point for older history
     */
    public MessageBean queryUserLastMessage(int userid) {
        // Sorting ascending and keeping one row picks the smallest numeric id; the local id column
        // breaks ties between ids that cast to the same number.
        List<MessageBean> list = queryMessages("userid=?", new String[]{"" + userid},
                MESSAGE_ORDER + " ASC, id ASC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @return the newest stored message of the user
     */
    public MessageBean queryUserFirstMessage(int userid) {
        // The same ordering as above, reversed, so the single row kept is the largest numeric id.
        List<MessageBean> list = queryMessages("userid=?", new String[]{"" + userid},
                MESSAGE_ORDER + " DESC, id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @return all messages of the user, oldest first, or null when there are none
     */
    public List<MessageBean> queryAllUserMessage(int userid) {
        // Unlike queryUserMessages, this returns null rather than an empty list, so callers must
        // check for null.
        List<MessageBean> list = queryMessages("userid=?", new String[]{"" + userid},
                MESSAGE_ORDER + " ASC, id ASC", null);
        return list.isEmpty() ? null : list;
    }

    /**
     * Page 0 holds the newest size messages, page 1 the ones before them, and so on; each page is
     * returned oldest first.
     */
    public List<MessageBean> queryUserMessages(int userid, int page, int size) {
        // The rows are taken newest first so that LIMIT and OFFSET pick the right slice; for
        // example, size 20 and page 2 skip the newest 40 messages and take the next 20.
        Cursor cursor = db.rawQuery("SELECT * FROM MessageBean WHERE userid=? ORDER BY "
                        + MESSAGE_ORDER + " DESC, id DESC LIMIT ? OFFSET ?",
                new String[]{"" + userid, "" + size, "" + (page * size)});
        List<MessageBean> list = toMessageBeans(cursor);
        List<MessageBean> ascending = new ArrayList<MessageBean>();
        // Reversing the list turns each newest-first slice into oldest-first display order.
        for (int i = list.size() - 1; i >= 0; i--) {
            ascending.add(list.get(i));
        }
        return ascending;
    }

    /**
     * @return the next free local row id
     */
    public int queryMaxID() {
        Cursor cursor = db.rawQuery("SELECT MAX(id) FROM MessageBean", null);
        try {
            // MAX returns one row even for an empty table, holding NULL, which Android cursors
            // read as 0 through getInt, so an empty table yields 1.
            return cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return one more than the largest numeric message id, for a message that is newer than all
     *         stored ones
     */
    public long queryMaxMessageID() {
        // Casting before MAX makes the numerically largest id win: stored ids "900" and "1000"
        // give 1001, where a text MAX would pick "900" and give 901.
        Cursor cursor = db.rawQuery("SELECT MAX(" + MESSAGE_ORDER + ") FROM MessageBean", null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) + 1 : 1;
        } finally {
            cursor.close();
        }
    }

    public MessageBean getMessageBeanByMsgId(String messageid) {
        // messageid is the primary key, so at most one row can match.
        List<MessageBean> list = queryMessages("messageid=?", new String[]{messageid}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @param appmessageid the packet id the message was sent with
     */
    public MessageBean getMessageBeanById(String appmessageid) {
        // appmessageid is not unique in the schema, and no order is given, so LIMIT 1 returns
        // whichever matching row SQLite reads first.
        List<MessageBean> list = queryMessages("appmessageid=?", new String[]{appmessageid}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Inserts the message; a message whose messageid is already stored is left as it is.
     */
    public void addMessageBean(MessageBean messageBean) {
        // A duplicate messageid is silently skipped. The bean must carry a MessageUser, because
        // messageValues reads its user id.
        db.insertWithOnConflict("MessageBean", null, messageValues(messageBean),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void updateMessageBean(MessageBean messageBean) {
        // Writes every column, nulls included, onto the row with the bean's messageid; if that id
        // is not stored, no row changes.
        db.update("MessageBean", messageValues(messageBean), "messageid=?",
                new String[]{messageBean.getMessageid()});
    }

    public void deleteMessageByID(int userid) {
        // Removes all messages of the user rather than a single message; the conversation row
        // stays.
        db.delete("MessageBean", "userid=?", new String[]{"" + userid});
    }

    public void updateAllMessageForRead(String userid) {
        ContentValues values = new ContentValues();
        // The id string is bound as text, and the INTEGER affinity of the userid column lets it
        // match the stored numbers.
        values.put("unread", MessageBean.READ);
        db.update("MessageBean", values, "userid=?", new String[]{userid});
    }

    public void modifyMessageBeanSendStateSuccess(String appmessageid) {
        ContentValues values = new ContentValues();
        // Matches by appmessageid, so every row stored under that packet id is marked as sent.
        values.put("sendState", MessageBean.SENDSUCCESS);
        db.update("MessageBean", values, "appmessageid=?", new String[]{appmessageid});
    }

    /**
     * @param code the server's error code, stored as the send state; null stores SENDFAIL
     */
    public void modifyMessageBeanSendStateFailed(String appmessageid, Integer code) {
        ContentValues values = new ContentValues();
        // A server code is stored in place of SENDFAIL, so sendState can hold values other than
        // the MessageBean constants.
        values.put("sendState", code != null ? code : MessageBean.SENDFAIL);
        db.update("MessageBean", values, "appmessageid=?", new String[]{appmessageid});
    }

    /**
     * Gives the message sent under this packet id the ids the server stored it under.
     */
    public void updateMessageIds(String appmessageid, String messageid, String msgid) {
        ContentValues values = new ContentValues();
        values.put("messageid", messageid);
        values.put("msgid", msgid);
        // messageid is the primary key; if the new id is already stored in another row,
        // CONFLICT_IGNORE skips the update and this row keeps its local ids instead of raising an
        // error.
        db.updateWithOnConflict("MessageBean", values, "appmessageid=?", new String[]{appmessageid},
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int queryUserAllUnreadNum(int userid) {
        // Both values are bound as strings; the INTEGER affinity of userid and unread makes them
        // compare as numbers against the stored values.
        return count("SELECT COUNT(*) FROM MessageBean WHERE userid=? AND unread=?", "" + userid, "" + MessageBean.UNREAD);
    }

    /**
     * The unread messages of every conversation.
     */
    public int queryAllUnreadNum() {
        return count("SELECT COUNT(*) FROM MessageBean WHERE unread=?", "" + MessageBean.UNREAD);
    }

    private int count(String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            // COUNT always returns one row, so the 0 is only a fallback.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- conversations

    public MessageUser getMessageUser(String userid) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id.
        return getMessageUser(Integer.parseInt(userid));
    }

    public MessageUser getMessageUser(int userid) {
        Cursor cursor = db.rawQuery("SELECT * FROM MessageUser WHERE userid=?",
                new String[]{"" + userid});
        List<MessageUser> list = toMessageUsers(cursor);
        // userid is the primary key, so the list holds at most one conversation.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Inserts the conversation; one already stored for that user is left as it is.
     */
    public void addMessageUser(MessageUser messageUser) {
        // An existing conversation is left as it is, fetchTime included, so changes must go
        // through updateMessageUser.
        db.insertWithOnConflict("MessageUser", null, userValues(messageUser),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Saves the conversation's fields; one the caller left unset (null) keeps its stored value.
     */
    public void updateMessageUser(MessageUser messageUser) {
        ContentValues values = userValues(messageUser);
        // Iterates over a copy of the keys, because removing entries while walking the live key
        // set of ContentValues could throw ConcurrentModificationException.
        for (String key : new ArrayList<String>(values.keySet())) {
            // Dropping null entries means this method can never clear a column back to NULL; a
            // stored value can only be replaced by a non-null one.
            if (values.get(key) == null) {
                values.remove(key);
            }
        }
        db.update("MessageUser", values, "userid=?",
                new String[]{"" + messageUser.getUserid()});
    }

    /**
     * Conversations with the newest message first; those without messages come last.
     */
    public List<MessageUser> queryAllMessageUser(int page, int size) {
        // The correlated subquery gives each conversation its largest numeric message id; SQLite
        // treats NULL as smaller than any value, so conversations without messages come last under
        // DESC. time is TEXT, so that tiebreak compares strings.
        Cursor cursor = db.rawQuery("SELECT * FROM MessageUser ORDER BY (SELECT MAX("
                        + MESSAGE_ORDER + ") FROM MessageBean WHERE MessageBean.userid=MessageUser.userid)"
                        + " DESC, time DESC LIMIT ? OFFSET ?",
                new String[]{"" + size, "" + (page * size)});
        return toMessageUsers(cursor);
    }

    /**
     * Deletes the conversation and all its messages.
     */
    public void deleteMessage(MessageUser messageUser) {
        // Messages are deleted by user id first, then the conversation row.
        deleteMessageByID(messageUser.getUserid());
        db.delete("MessageUser", "userid=?", new String[]{"" + messageUser.getUserid()});
    }

    /**
     * Deletes every conversation; the messages stay.
     */
    public void DeleteMessUser() {
        // Messages left behind still load: toMessageBeans gives each of them a MessageUser that
        // holds only the user id.
        db.delete("MessageUser", null, null);
    }

    // ---------------------------------------------------------------- notifications

    /**
     * @return all stored notifications, newest date first
     */
    public List<NotificationLikeBean> queryAllNotifications() {
        List<NotificationLikeBean> list = new ArrayList<NotificationLikeBean>();
        // date is TEXT, so rows are ordered by string comparison, which matches time order only
        // while all dates share one fixed-width format.
        Cursor cursor = db.rawQuery("SELECT * FROM NotificationLikeBean ORDER BY date DESC", null);
        try {
            while (cursor.moveToNext()) {
                NotificationLikeBean bean = new NotificationLikeBean();
                bean.setId(string(cursor, "id"));
                bean.setActivity_id(string(cursor, "activity_id"));
                bean.setDate(string(cursor, "date"));
                bean.setUsr_id(string(cursor, "usr_id"));
                bean.setText(string(cursor, "text"));
                bean.setGender(string(cursor, "gender"));
                bean.setUsername(string(cursor, "username"));
                bean.setPicture(string(cursor, "picture"));
                bean.setItem_id(string(cursor, "item_id"));
                bean.setNew_image(string(cursor, "new_image"));
                // is_read is written as 0 or 1, and any non-zero value reads as read.
                bean.isRead = integer(cursor, "is_read") != 0;
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Inserts the notification (initBean already called); one already stored under its id is left
     * as it is.
     */
    public void addNotification(NotificationLikeBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("activity_id", bean.getActivity_id());
        values.put("date", bean.getDate());
        values.put("usr_id", bean.getUsr_id());
        values.put("text", bean.getText());
        values.put("gender", bean.getGender());
        values.put("username", bean.getUsername());
        values.put("picture", bean.getPicture());
        values.put("item_id", bean.getItem_id());
        values.put("new_image", bean.getNew_image());
        values.put("is_read", bean.isRead ? 1 : 0);
        // A notification whose id is already stored is skipped, so adding a fetched notification
        // again keeps the stored is_read state.
        db.insertWithOnConflict("NotificationLikeBean", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteNotificationByID(String id) {
        db.delete("NotificationLikeBean", "id=?", new String[]{id});
    }

    public void deleteNotificationByIDs(String usr_id, String activity_id) {
        // Removes every notification that matches both the user and the activity, however many
        // there are.
        db.delete("NotificationLikeBean", "usr_id=? AND activity_id=?",
                new String[]{usr_id, activity_id});
    }

    // ---------------------------------------------------------------- rows

    private List<MessageBean> queryMessages(String selection, String[] args, String orderBy,
                                            String limit) {
        // A null projection selects all columns, so toMessageBeans can look each column up by
        // name.
        return toMessageBeans(db.query("MessageBean", null, selection, args, null, null, orderBy,
                limit));
    }

    /**
     * Each message gets its stored conversation, or one holding only the user id.
     */
    private List<MessageBean> toMessageBeans(Cursor cursor) {
        List<MessageBean> list = new ArrayList<MessageBean>();
        // Caches conversations for this cursor, so a page from one user runs one MessageUser query
        // rather than one per row; containsKey is used so a missing conversation, cached as null,
        // is not queried again.
        Map<Integer, MessageUser> users = new HashMap<Integer, MessageUser>();
        try {
            while (cursor.moveToNext()) {
                MessageBean bean = new MessageBean();
                bean.setMsgid(string(cursor, "msgid"));
                bean.setMessageid(string(cursor, "messageid"));
                bean.setFromMe(integer(cursor, "fromMe"));
                bean.setType(string(cursor, "type"));
                bean.setBody(string(cursor, "body"));
                bean.setTime(string(cursor, "time"));
                bean.setLink(string(cursor, "link"));
                bean.setUnread(integer(cursor, "unread"));
                bean.setErrMsg(string(cursor, "errMsg"));
                bean.setSendState(integer(cursor, "sendState"));
                bean.setIsShow(integer(cursor, "isShow"));
                bean.setAppmessageid(string(cursor, "appmessageid"));
                bean.setReceiverid(string(cursor, "receiverid"));
                bean.setRequestAlbumStatus(string(cursor, "request_album_status"));
                bean.setId(integer(cursor, "id"));
                int userid = integer(cursor, "userid");
                if (!users.containsKey(userid)) {
                    users.put(userid, getMessageUser(userid));
                }
                MessageUser user = users.get(userid);
                // A stub holding only the id keeps getMessageUser() non-null on every loaded
                // message, so messageValues can still read the user id when the bean is saved
                // back.
                if (user == null) {
                    user = new MessageUser();
                    user.setUserid(userid);
                }
                bean.setMessageUser(user);
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private List<MessageUser> toMessageUsers(Cursor cursor) {
        List<MessageUser> list = new ArrayList<MessageUser>();
        try {
            while (cursor.moveToNext()) {
                MessageUser user = new MessageUser();
                user.setUserid(integer(cursor, "userid"));
                user.setCity(string(cursor, "city"));
                user.setState(string(cursor, "state"));
                user.setCountry(string(cursor, "country"));
                user.setUsername(string(cursor, "username"));
                user.setGender(string(cursor, "gender"));
                user.setPhoto(string(cursor, "photo"));
                user.setAge(string(cursor, "age"));
                user.setBody(string(cursor, "body"));
                user.setTime(string(cursor, "time"));
                user.setApproved(integer(cursor, "approved"));
                user.setIswinked(integer(cursor, "iswinked"));
                user.setIs_from_me(string(cursor, "is_from_me"));
                user.setMessage_type(string(cursor, "message_type"));
                user.setReject(integer(cursor, "reject"));
                user.setBlock(integer(cursor, "block"));
                user.setBlock_by_me(string(cursor, "block_by_me"));
                user.setHide_by_me(string(cursor, "hide_by_me"));
                user.setHide_from_me(string(cursor, "hide_from_me"));
                // Checking isNull first keeps a stored NULL as null, where getInt would turn it
                // into 0.
                int canReply = cursor.getColumnIndex("can_reply");
                user.setCan_reply(cursor.isNull(canReply) ? null : cursor.getInt(canReply));
                // fetchTime is read with getLong, so a NULL comes back as 0.
                user.setFetchTime(cursor.getLong(cursor.getColumnIndex("fetchTime")));
                list.add(user);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues messageValues(MessageBean bean) {
        ContentValues values = new ContentValues();
        values.put("msgid", bean.getMsgid());
        values.put("messageid", bean.getMessageid());
        values.put("fromMe", bean.getFromMe());
        values.put("type", bean.getType());
        // Throws NullPointerException when the bean has no MessageUser.
        values.put("userid", bean.getMessageUser().getUserid());
        values.put("body", bean.getBody());
        values.put("time", bean.getTime());
        values.put("link", bean.getLink());
        values.put("unread", bean.getUnread());
        values.put("errMsg", bean.getErrMsg());
        values.put("sendState", bean.getSendState());
        values.put("isShow", bean.getIsShow());
        values.put("appmessageid", bean.getAppmessageid());
        values.put("receiverid", bean.getReceiverid());
        values.put("request_album_status", bean.getRequestAlbumStatus());
        // Writes the bean's local id as given; nothing here assigns it, and queryMaxID supplies
        // the next free value.
        values.put("id", bean.getId());
        return values;
    }

    private static ContentValues userValues(MessageUser user) {
        ContentValues values = new ContentValues();
        values.put("userid", user.getUserid());
        values.put("city", user.getCity());
        values.put("state", user.getState());
        values.put("country", user.getCountry());
        values.put("username", user.getUsername());
        values.put("gender", user.getGender());
        values.put("photo", user.getPhoto());
        values.put("age", user.getAge());
        values.put("body", user.getBody());
        values.put("time", user.getTime());
        values.put("approved", user.getApproved());
        values.put("iswinked", user.getIswinked());
        values.put("is_from_me", user.getIs_from_me());
        values.put("message_type", user.getMessage_type());
        values.put("reject", user.getReject());
        values.put("block", user.getBlock());
        values.put("block_by_me", user.getBlock_by_me());
        values.put("hide_by_me", user.getHide_by_me());
        values.put("hide_from_me", user.getHide_from_me());
        values.put("can_reply", user.getCan_reply());
        values.put("fetchTime", user.getFetchTime());
        return values;
    }

    private static String string(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a column the table lacks, and reading index -1 throws, so
        // every column named in these readers must exist in the schema.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static int integer(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    /**
     * Table and column names follow the xUtils annotations of the beans.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // Raising the version in Constants makes the next open run onUpgrade.
            super(context, Constants.UNIVERSAL_DB_NAME, null, Constants.UNIVERAL_DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // userid is the primary key, which is what makes insertWithOnConflict skip a second
            // conversation for the same user.
            db.execSQL("CREATE TABLE MessageUser (userid INTEGER PRIMARY KEY, city TEXT, state TEXT,"
                    + " country TEXT, username TEXT, gender TEXT, photo TEXT, age TEXT, body TEXT,"
                    + " time TEXT, approved INTEGER, iswinked INTEGER, is_from_me TEXT,"
                    + " message_type TEXT, reject INTEGER, block INTEGER, block_by_me TEXT,"
                    + " hide_by_me TEXT, hide_from_me TEXT, can_reply INTEGER, fetchTime INTEGER)");
            // messageid is a TEXT primary key; the numeric order used in the queries comes from
            // the CAST, not from the column type.
            db.execSQL("CREATE TABLE MessageBean (messageid TEXT PRIMARY KEY, msgid TEXT,"
                    + " fromMe INTEGER, type TEXT, userid INTEGER, body TEXT, time TEXT, link TEXT,"
                    + " unread INTEGER, errMsg TEXT, sendState INTEGER, isShow INTEGER,"
                    + " appmessageid TEXT, receiverid TEXT, request_album_status TEXT, id INTEGER)");
            // id is the primary key, so addNotification skips a notification id that is already
            // stored.
            db.execSQL("CREATE TABLE NotificationLikeBean (id TEXT PRIMARY KEY, activity_id TEXT,"
                    + " date TEXT, usr_id TEXT, text TEXT, gender TEXT, username TEXT, picture TEXT,"
                    + " item_id TEXT, new_image TEXT, is_read INTEGER)");
        }

        /**
         * The stored rows are a cache of the server, so an upgrade starts from empty tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // No table references another, so the drop order does not matter; onCreate then
            // rebuilds the current schema, and every stored conversation, message and notification
            // is gone.
            db.execSQL("DROP TABLE IF EXISTS MessageUser");
            db.execSQL("DROP TABLE IF EXISTS MessageBean");
            db.execSQL("DROP TABLE IF EXISTS NotificationLikeBean");
            onCreate(db);
        }
    }
}
