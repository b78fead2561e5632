/*
 * Keeps new-item counts for private album requests, visitors, favourites, blog comments, meet
 * matches and messages, and pushes them to listeners held in static per-category lists. Each
 * notifying setter stores its value and then calls every non-null listener in the matching list
 * with an int count. refreshNewInfo fetches counts over HTTP, parses the JSON into a NewInfoBean
 * and hands it to notifyChange. The constructor itself assigns sInstance, so each new NewInfoBean,
 * however it is created, becomes the one getInstance returns.
 */
package com.ralrofen.sociality.lib.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

public class NewInfoBean {

    /**
     * Assigned by the constructor as well as by getInstance, so the most recently constructed
     * instance wins.
     */
    private static NewInfoBean sInstance;

    /**
     * Starts as "0" because reduce and enhance run Integer.parseInt on it; a null or non-numeric
     * value set through the setter makes those calls throw NumberFormatException.
     */
    private String private_album_request_num = "0";

    /**
     * Only stored: its setter notifies no listener, unlike private_album_request_num.
     */
    private String requested_private_album_count;

    /**
     * Left null until first read; the getters then create an empty Count, with total and new_count
     * both 0, so they never return null.
     */
    private Count viewed_count;
    private Count interested_count;

    private String new_blog_comment_count;
    private int new_meet_count;
    private int message_count;


    /**
     * The lists are static, so they are shared by every instance and keep each listener referenced
     * until it is removed; ArrayList keeps duplicates, so a listener added twice is called twice.
     */
    public static List<NewInfoListener> photoRequestListListener = new ArrayList<>();
    public static List<NewInfoListener> newVisitorsListListener = new ArrayList<>();
    public static List<NewInfoListener> newFavoritestListListener = new ArrayList<>();
    public static List<NewInfoListener> letsMeetListListener = new ArrayList<>();
    public static List<NewInfoListener> newCommentsListListener = new ArrayList<>();
    public static List<NewInfoListener> messagesListener = new ArrayList<>();

    /**
     * A non-static inner class, so each Count holds a reference to its enclosing NewInfoBean and
     * is created here only from instance methods.
     */
    public class Count {
        private int total;
        private int new_count;

        public int getNew_count() {
            return new_count;
        }

        public void setNew_count(int new_count) {
            this.new_count = new_count;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public NewInfoBean() {
        sInstance = this;
    }

    /**
     * Creates an instance only when none exists yet; otherwise it returns whichever instance was
     * constructed last.
     */
    public static NewInfoBean getInstance() {
        if (sInstance == null) {
            sInstance = new NewInfoBean();
        }

        return sInstance;
    }

    public Count getInterested_count() {
        if (interested_count == null) {
            interested_count = new Count();
        }
        return interested_count;
    }

    /**
     * Replaces the whole Count, possibly with null, then notifies the favourites listeners; they
     * read through getInterested_count, which rebuilds a null Count, so a null argument makes them
     * receive 0.
     */
    public void setInterested_count(Count interested_count) {
        this.interested_count = interested_count;
        notifyNewFavoritestListChange(this);
    }
    /**
     * Changes only new_count and keeps total, creating the Count first if needed; for example
     * setInterested_count(3) makes the favourites listeners receive 3.
     */
    public void setInterested_count(int interested_count) {
        if (this.interested_count == null) {
            this.interested_count = new Count();
        }
        this.interested_count.setNew_count(interested_count);
        notifyNewFavoritestListChange(this);
    }

    public Count getViewed_count() {
        if (viewed_count == null) {
            viewed_count = new Count();
        }
        return viewed_count;
    }

    public void setViewed_count(Count viewed_count) {
        this.viewed_count = viewed_count;
        notifyNewVisitorsListChange(this);
    }
    /**
     * Like the int favourites setter, but it updates viewed_count and notifies the visitor
     * listeners, so setViewed_count(2) sends them 2.
     */
    public void setViewed_count(int viewed_count) {
        if (this.viewed_count == null) {
            this.viewed_count = new Count();
        }
        this.viewed_count.setNew_count(viewed_count);
        notifyNewVisitorsListChange(this);
    }

    public String getNew_blog_comment_count() {
        return new_blog_comment_count;
    }

    /**
     * Listeners receive Integer.parseInt of this string: null sends 0 and "5" sends 5, while an
     * empty or non-numeric string makes the notification throw.
     */
    public void setNew_blog_comment_count(String new_blog_comment_count) {
        this.new_blog_comment_count = new_blog_comment_count;
        notifyNewCommentsListChange(this);
    }

    public String getRequested_private_album_count() {

        return requested_private_album_count;
    }

    public void setRequested_private_album_count(String requested_private_album_count) {
        this.requested_private_album_count = requested_private_album_count;

    }

    public String getPrivate_album_request_num() {
        return private_album_request_num;
    }

    /**
     * A null or empty value makes the photo-request listeners receive 0 through the
     * TextUtils.isEmpty check, but a later reduce or enhance call would then fail to parse it.
     */
    public void setPrivate_album_request_num(String private_album_request_num) {
        this.private_album_request_num = private_album_request_num;
        notifyPhotoRequestChange(this);

    }

    /**
     * Parses the count, subtracts one and stores it back as a string, so "2" becomes "1"; there is
     * no lower bound, so "0" becomes "-1".
     */
    public void reduceRequested_private_album_count() {
        private_album_request_num = "" + (Integer.parseInt(private_album_request_num) - 1);
        notifyPhotoRequestChange(this);
    }

    /**
     * Same parse-and-store round trip upwards: "1" becomes "2", and the photo-request listeners
     * receive 2.
     */
    public void enhanceRequested_private_album_count() {
        private_album_request_num = "" + (Integer.parseInt(private_album_request_num) + 1);
        notifyPhotoRequestChange(this);
    }

    public int getNew_meet_count() {
        return new_meet_count;
    }

    public void setNew_meet_count(int new_meet_count) {
        this.new_meet_count = new_meet_count;
        notifyLetsMeetListChange(this);
    }

    public int getMessage_count() {
        return message_count;
    }

    /**
     * Message listeners are reached only here and through notifyMessagesChange, because
     * notifyChange skips them.
     */
    public void setMessage_count(int message_count) {
        this.message_count = message_count;
        notifyMessagesChange(this);
    }

    /**
     * Calls HttpHelper.get with 46 and empty RequestParams. On success the body is parsed into a
     * NewInfoBean with fastjson, and notifyChange pushes its counts. The error callback is empty,
     * so a failed request leaves the existing counts and listeners as they were.
     */
    public void refreshNewInfo(){
        HttpHelper item = new HttpHelper();
        item.get(46, new RequestParams(), new CustomRequestCallBack(BaseApplication.getInstance()) {
            @Override
            public void onSuccess(String result) {
                NewInfoBean newInfoBean = JSON.parseObject(result, NewInfoBean.class);
                NewInfoBean.notifyChange(newInfoBean);
            }
            @Override
            public void onError(ErrorBean errorBean) {

            }
        });
    }


    /**
     * A single callback that receives the current count for whichever category list the listener
     * was added to; all six lists use this one interface.
     */
    public interface NewInfoListener {
        void newInfoListener(int i);
    }


    /**
     * Registration is per category: the same listener object can sit in several lists and must be
     * removed from each one separately.
     */
    public static void addPhotoRequestListener(NewInfoListener i) {
        photoRequestListListener.add(i);
    }

    public static void addNewVisitorsListener(NewInfoListener i) {
        newVisitorsListListener.add(i);
    }

    public static void addNewFavoritesListener(NewInfoListener i) {
        newFavoritestListListener.add(i);
    }
    public static void addLetsMeetListener(NewInfoListener i) {
        letsMeetListListener.add(i);
    }
    public static void addNewComments(NewInfoListener i){
        newCommentsListListener.add(i);
    }
    public static void addMessagesListener(NewInfoListener i){
        messagesListener.add(i);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice needs
     * two removals.
     */
    public static void removePhotoRequestListener(NewInfoListener i) {
        photoRequestListListener.remove(i);
    }
    public static void removeNewVisitorsListener(NewInfoListener i) {
        newVisitorsListListener.remove(i);
    }
    public static void removeNewFavoritesListener(NewInfoListener i) {
        newFavoritestListListener.remove(i);
    }
    public static void removeLetsMeetListener(NewInfoListener i) {
        letsMeetListListener.remove(i);
    }
    public static void removeNewComments(NewInfoListener i){
        newCommentsListListener.remove(i);
    }

    public static void removeMessagesListener(NewInfoListener i){
        messagesListener.remove(i);
    }

    /**
     * Pushes every category except messages, reading each count from the given bean rather than
     * from the shared instance.
     */
    public static void notifyChange(NewInfoBean newInfoBean) {
        notifyNewCommentsListChange(newInfoBean);
        notifyLetsMeetListChange(newInfoBean);
        notifyNewFavoritestListChange(newInfoBean);
        notifyNewVisitorsListChange(newInfoBean);
        notifyPhotoRequestChange(newInfoBean);
    }
    /**
     * Skips null list entries and parses the string count once per listener; null sends 0.
     */
    public static void notifyNewCommentsListChange(NewInfoBean newInfoBean) {

        for (int i = 0; i < newCommentsListListener.size(); i++) {
            NewInfoListener adapterListener = newCommentsListListener.get(i);
            if (adapterListener != null) {
                if (newInfoBean.getNew_blog_comment_count() != null){
                    adapterListener.newInfoListener(Integer.parseInt(newInfoBean.getNew_blog_comment_count()));
                }else {
                    adapterListener.newInfoListener(0);
                }

            }

        }
    }


    /**
     * Each non-null listener receives new_meet_count directly, which is 0 until set.
     */
    public static void notifyLetsMeetListChange(NewInfoBean newInfoBean) {

        for (int i = 0; i < letsMeetListListener.size(); i++) {
            NewInfoListener adapterListener = letsMeetListListener.get(i);
            if (adapterListener != null) {
                if (String.valueOf(newInfoBean.getNew_meet_count()) != null){
                    adapterListener.newInfoListener(newInfoBean.getNew_meet_count());
                }else {
                    adapterListener.newInfoListener(0);
                }

            }

        }
    }
    /**
     * getViewed_count creates a Count when missing, so listeners receive
     * getInterested_count().getNew_count(), which is 0 when nothing has been set; calling this
     * also leaves viewed_count non-null.
     */
    public static void notifyNewFavoritestListChange(NewInfoBean newInfoBean) {

        for (int i = 0; i < newFavoritestListListener.size(); i++) {
            NewInfoListener adapterListener = newFavoritestListListener.get(i);
            if (adapterListener != null) {
                if (newInfoBean.getViewed_count() != null){
                    adapterListener.newInfoListener(newInfoBean.getInterested_count().getNew_count());
                }else {
                    adapterListener.newInfoListener(0);
                }


            }

        }
    }
    /**
     * Listeners get the visitors' new_count, or 0 from the freshly created empty Count.
     */
    public static void notifyNewVisitorsListChange(NewInfoBean newInfoBean) {

        for (int i = 0; i < newVisitorsListListener.size(); i++) {
            NewInfoListener adapterListener = newVisitorsListListener.get(i);
            if (adapterListener != null) {
                if (newInfoBean.getViewed_count() != null){
                    adapterListener.newInfoListener(newInfoBean.getViewed_count().getNew_count());
                }else {
                    adapterListener.newInfoListener(0);
                }
            }

        }
    }
    /**
     * TextUtils.isEmpty treats null and "" the same, both sending 0; any other value is parsed, so
     * "3" sends 3.
     */
    public static void notifyPhotoRequestChange(NewInfoBean newInfoBean) {

        for (int i = 0; i < photoRequestListListener.size(); i++) {
            NewInfoListener adapterListener = photoRequestListListener.get(i);
            if (adapterListener != null) {
                if (!TextUtils.isEmpty(newInfoBean.getPrivate_album_request_num())){
                    adapterListener.newInfoListener(Integer.parseInt(newInfoBean.getPrivate_album_request_num()));
                }else {
                    adapterListener.newInfoListener(0);
                }
            }

        }
    }

    /**
     * Sends message_count unchanged to each non-null listener, without any parsing or null branch.
     */
    public static void notifyMessagesChange(NewInfoBean newInfoBean) {

        for (int i = 0; i < messagesListener.size(); i++) {
            NewInfoListener adapterListener = messagesListener.get(i);
            if (adapterListener != null) {
                adapterListener.newInfoListener(newInfoBean.getMessage_count());
            }

        }
    }

}
