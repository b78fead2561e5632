/*
 * Runs a one-to-one chat screen with a single user: it opens an XMPP chat to that user, pages
 * stored messages from the local database into a list adapter, and falls back to fetching server
 * history when a local page is short. Typed text is sent as a chat packet tagged with sender and
 * receiver IDs, then stored in the database and appended through notifyChange. Error replies
 * arriving on the chat update send states, trigger a re-login and resend, or show a dialog. Block
 * state is kept in step through EventBus events, an XMPP manager callback and a user-info request,
 * which also relabel the last entry of the overflow submenu between block and unblock. initUI must
 * run first because it reads the intent's MessageUser that later methods dereference, and
 * onDestroy cancels requests and unregisters what initUI and initChat registered.
 */
package com.ralrofen.sociality.message.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.ViewUtil;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.adapter.FilterSpinnerAdapter;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.bean.xmppbean.UserInfoXMPPBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.dialog.GoldenUpgradeDialog;
import com.ralrofen.sociality.lib.event.RedPointServiceEvent;
import com.ralrofen.sociality.lib.event.UserBlockEvent;
import com.ralrofen.sociality.lib.event.WinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.LocationCustomManager;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ChatListView;
import com.ralrofen.sociality.lib.widget.MessageRelativeLayout;
import com.ralrofen.sociality.lib.widget.SpinnerPopWindow;
import com.ralrofen.sociality.lib.xmpp.MessageTypePackExtension;
import com.ralrofen.sociality.lib.xmpp.ReceiverIDExtension;
import com.ralrofen.sociality.lib.xmpp.SenderIDExtension;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.ralrofen.sociality.lib.xmpp.XMPPState;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.adapter.MessageChatNewAdapter;
import com.ralrofen.sociality.message.adapter.ReportSpinnerAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * The two XMPPManager interfaces give two notifyChange overloads: the MessageBean one receives
 * messages for the user id this activity registers in initChat, and the (String, String) one
 * receives block-state changes.
 */
@BindLayoutById(layoutId = "activity_message")
public class MessageChatActivity extends ToolbarActivity implements
        XMPPManager.MessageChatViewChange,XMPPManager.MessageBlockUser {

    /**
     * Static, so each instance's initChat replaces it with a fresh list that is handed to the
     * adapter. onRefreshs clears it whenever page 0 is loaded.
     */
    static List<MessageBean> mDataArrays;

    MessageChatNewAdapter mAdapter;
    @BindViewById(id = "edittext_content")
    EditText mEditTextContent;
    @BindViewById(id = "button_send")
    Button mButtonSend;
    @BindViewById(id = "message_blocked_t")
    TextView message_blocked_t;
    @BindViewById(id = "btn_send_feedback")
    private Button sendFeedbackButton;
    /**
     * Guard against overlapping loads in onRefreshs. It is set at the start of a load and cleared
     * when the load finishes, including at the end of the background history fetch.
     */
    boolean isRefresh = false;
    @BindViewById(id = "listview")
    ListView mListView;
    @BindViewById(id = "mSuperSwipeRefreshLayout")
    SwipeRefreshLayout mSuperSwipeRefreshLayout;
    @BindViewById(id = "messagerelativelayout")
    MessageRelativeLayout relativeLayout;
    /**
     * Zero-based page index passed to db.queryUserMessages with a page size of 10. It advances
     * only after a non-empty page is added, and resendMessage resets it to 0.
     */
    private int pageNum = 0;

    private HttpHelper httpHelper = new HttpHelper();

    Context mContext;
    private boolean isBottom = false;

    private MessageUser chatUser;
    /**
     * Comes from the "ismessage" intent extra. In clickContent it lets a non-golden user type even
     * when can_reply is off.
     */
    private Boolean mIsMessage = false;
    private UserProfileItemBean userProfileItemBean;
    DBDao db;
    /**
     * The last message that was given a time header. notifyChange compares each new message's time
     * against it to decide whether to show a header.
     */
    private MessageBean mMessageBeanOld = null;

    /**
     * Holds the user-info request from getChatUser so that onDestroy can cancel it.
     */
    private HttpHandler httpHandler;
    /**
     * Holds the login request started after an error reply with code 2001, so that onDestroy can
     * cancel it.
     */
    private HttpHandler httpHandler1;
    /**
     * Holds the un_block request from blockUser so that onDestroy can cancel it.
     */
    private HttpHandler blockHandler;
    PacketCollector pc;
    /**
     * Width of the overflow submenu in dp. It is converted to pixels with Utils.dip2px in
     * initSubMenu.
     */
    private static final int SUBMENU_WIDTH = 230;
    /**
     * The chat object used for every send. It is recreated in initChat, and again in sendMessage
     * when the connection check fails or sending throws.
     */
    private Chat mChat;
    private String chatUserName;
    protected SpinnerPopWindow mReportPopWindow;
    private SpinnerPopWindow mReportTypePopWindow = null;
    /**
     * Built with Arrays.asList, so set() works but add or remove would throw. Each entry has the
     * form key_label, and the last entry is relabeled between Block and Unblock.
     */
    private List<String> reportTypeList;
    GoldenUpgradeDialog upgradeDialog;

    CustomProgressDialog dialog;
    /**
     * Becomes true once userProfileItemBean has been built in getChatUser. Until then blockUser
     * only shows a loading-failed toast.
     */
    private Boolean mIsLoadNon = false;
    private FilterSpinnerAdapter mFilterSpinnerAdapter;

    @Override
    protected void initUI() {
        // The order matters here: chatUser must be read from the intent before initView and
        // initChat, because both dereference it.
        mContext = this;
        chatUser = (MessageUser) getIntent().getSerializableExtra("messageUser");
        db = new DBDao(this);
        mIsMessage = getIntent().getBooleanExtra("ismessage", false);
        // The key is WILLSHOWIME, and the value defaults to true when the extra is absent.
        willShowIME = getIntent().getBooleanExtra(WILLSHOWIME, true);
        dialog = new CustomProgressDialog(this);
        // This registration is matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mButtonSend.setTextColor(getResources().getColor(R.color.white_transperant));
        // The send button stays disabled until MyEditTextWatcher sees non-empty text.
        mButtonSend.setEnabled(false);
        initView();
        initChat();
        // The rename happens after initChat, so chatUserName (the JID) is built from the lowercase
        // name. The later checks in onResume, clickContent and onPrepareOptionsMenu match
        // "LiveSupport".
        if (chatUser.getUsername().equals("livesupport")) {
            chatUser.setUsername("LiveSupport");
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    }

    @Override
    protected void onStart() {
        super.onStart();
        managerNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-golden user who cannot reply, outside LiveSupport, gets a field that cannot take
        // focus. Otherwise the field is opened and the keyboard is shown or hidden according to
        // willShowIME. XMPPManager.login() is called on every resume.
        if (!CacheUtils.getInstance().getUserBean().isGolden()
                && !isCanReply(chatUser) && !"LiveSupport".equals(chatUser.getUsername())) {
            closeEditText();
        }else{
            openEditText();
            if (willShowIME) {
                mEditTextContent.requestFocus();
                ScreenUtils.showSoftKeyboard(this);
            }else {
                ScreenUtils.hideSoftKeyboardIfShow(this);
            }
        }
        XMPPManager.getInstance().login();
    }

    /**
     * Returns false for a null user or a null can_reply, and true for any non-zero value. For
     * example, can_reply 0 gives false and can_reply 2 gives true.
     */
    private boolean isCanReply(MessageUser messageUser){
        return  messageUser != null && messageUser.getCan_reply() != null && messageUser.getCan_reply() != 0;
    }

    private void managerNotification() {
        // Marks this user as the one currently being viewed; onDestroy clears it to null. Because
        // this runs from onStart, every return to the foreground also cancels the notification
        // whose id is this user's id.
        XMPPState.setCurrentUserID(chatUser.getUserid());
        // 接收到在这个聊天界面中的消息时，不提示。
        NotificationManager mNotificationManager = (NotificationManager) BaseApplication
                .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(chatUser.getUserid());
    }

    private void setRefreshing(Boolean refreshing) {
        if (refreshing) {
            mSuperSwipeRefreshLayout.setRefreshing(true);
        } else {
            mSuperSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initView() {

        // A pull gesture loads the next page through onRefreshs, which inserts it above the
        // current items.
        mSuperSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        onRefreshs();
                    }
                });
        // Posting delays the first load until the layout is attached, so the spinner is visible
        // while page 0 loads.
        mSuperSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                setRefreshing(true);
                onRefreshs();
            }
        });
        // The field stays disabled until the end of initChat re-enables it.
        mEditTextContent.setEnabled(false);
        // 取消通知栏以及角标
        XMPPManager.cancelNotification(chatUser.getUserid(), 0);
        // "support" gets a fixed title and a feedback button in place of the input. "live support"
        // gets a fixed title, and every other user's own name becomes the title.
        if (chatUser != null && chatUser.getUsername() != null) {
            if ("support".equals(chatUser.getUsername())) {
                mToolbar.setTitle("Support");
                sendFeedbackButton.setVisibility(View.VISIBLE);
                mEditTextContent.setVisibility(View.GONE);
                mButtonSend.setVisibility(View.GONE);
            } else if ("live support".equals(chatUser.getUsername())) {
                mToolbar.setTitle("Live Support");
                sendFeedbackButton.setVisibility(View.GONE);
                mEditTextContent.setVisibility(View.VISIBLE);
                mButtonSend.setVisibility(View.VISIBLE);
            } else {
                mToolbar.setTitle(chatUser.getUsername());
                sendFeedbackButton.setVisibility(View.GONE);
                mEditTextContent.setVisibility(View.VISIBLE);
                mButtonSend.setVisibility(View.VISIBLE);
            }
        }
        // For "support" this replaces the GONE set above with INVISIBLE and also makes the field
        // unfocusable. For other users it repeats the VISIBLE state.
        if ("support".equals(chatUser.getUsername())) {
            mEditTextContent.setVisibility(View.INVISIBLE);
            mButtonSend.setVisibility(View.INVISIBLE);
            closeEditText();
        } else {
            mEditTextContent.setVisibility(View.VISIBLE);
            mButtonSend.setVisibility(View.VISIBLE);
        }
        // Hands the list to the custom layout, which addMessageBeans later tells not to scroll to
        // the bottom.
        relativeLayout.setListView(mListView);
        ((ChatListView) mListView).setOnCustomClickListener(new ChatListView.onCustomClickListener() {
            @Override
            public void onClick() {
                ScreenUtils.hideSoftKeyboardIfShow(MessageChatActivity.this);
            }
        });
        // Any drag on the list hides the keyboard. Returning false lets the list still handle the
        // touch and scroll.
        mListView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    ScreenUtils.hideSoftKeyboardIfShow(MessageChatActivity.this);
                }
                return false;
            }
        });

        // Kept in a field so that cutN can re-attach it after afterTextChanged removes it.
        myEditTextWatcher = new MyEditTextWatcher();
        mEditTextContent.addTextChangedListener(myEditTextWatcher);
    }

    /**
     *  去掉末尾的换行符，并重新挂上输入监听。
     */
    private void cutN(EditText editText , String str){
        // The caller must remove the watcher first, or this setText would re-enter
        // afterTextChanged. The text must also be non-empty. Example: "hi\n\n\n" (length 5)
        // becomes "hi\n\n", with the cursor at 4.
        editText.setText(str.substring(0 , str.length()-1));
        editText.setSelection(str.length()-1);
        if (myEditTextWatcher != null){
            editText.addTextChangedListener(myEditTextWatcher);
        }
    }

    /**
     * Returns true only for a single space or a single newline. It is applied to the last
     * character typed.
     */
    private Boolean isNullString(String str){
        Boolean isNullString = false;
        if (str.equals(" ")) {
            isNullString = true;
        }else if (str.equals("\n")){
            isNullString = true;
        }
        return  isNullString;
    }

    /**
     * Shows the banner that this chat's user is blocked by me, and offers Unblock in the report
     * menu.
     */
    private void showBlockedByMe() {
        // Requires reportTypeList, which initSubMenu builds. The key before the first "_" of the
        // last entry is kept and its label is replaced, so an entry "k_Block" becomes "k_" plus
        // the Unblock string. This method does not notify the adapter itself.
        message_blocked_t.setText(String.format(getString(R.string.message_blocked_form_me),
                chatUser.getUsername()));
        message_blocked_t.setVisibility(View.VISIBLE);
        String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
        reportTypeList.set(reportTypeList.size() - 1, optionKey + "_"
                + getResources().getString(R.string.Unblock_user));
    }

    @Subscribe
    public void onEventUserBlockThread(UserBlockEvent userBlockEvent) {
        // The event carries the user id as a string, so the int id is converted before comparing.
        // Events for other users are ignored.
        if (userBlockEvent != null && (chatUser.getUserid() + "").equals(userBlockEvent.userId)) {
            chatUser.setBlock_by_me(userBlockEvent.blockState);
            // blockState "1" shows the banner and marks the loaded profile as blocked; any other
            // value only hides the banner.
            if ("1".equals(userBlockEvent.blockState)) {
                showBlockedByMe();
                if (userProfileItemBean != null) {
                    userProfileItemBean.setBlocked(true);
                }
            } else {
                message_blocked_t.setVisibility(View.GONE);
            }
            MessageUser mu = new MessageUser();
            // The new block state is written to this user's row in the local database. The row
            // must exist, which initChat ensures through addMessageUser.
            mu = db.getMessageUser(chatUser.getUserid());
            mu.setBlock_by_me(userBlockEvent.blockState);
            db.updateMessageUser(mu);
        }
    }

    @Subscribe
    public void onEventWinkThread(WinkEvent mWinkEvent) {
        // A wink for this user is shown through notifyChange like any other incoming message. The
        // int ids are compared directly.
        if (mWinkEvent != null && mWinkEvent.messageBean.getMessageUser().getUserid() == chatUser.getUserid()) {
            notifyChange(mWinkEvent.messageBean);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initChat() {
        // Builds the JID from the username. Incoming packets on this chat go to processMessages,
        // which acts only on error replies. A connection object must already exist.
        chatUserName = XMPPManager.getJIDName(chatUser.getUsername());
        mChat = XMPPManager.getInstance().getConnection().getChatManager().createChat(chatUserName, new MessageListener() {

            @Override
            public void processMessage(Chat chat, Message message) {
                processMessages(chat, message);
            }
        });
        // Registered under the user id as a string; onDestroy removes it with the same key.
        XMPPManager.getInstance().addMessageChatViewChange(chatUser.getUserid() + "", this);
        XMPPManager.getInstance().addMessageBlockUsersList(this);

        DBDao db = new DBDao(this);
        // Ensures a database row for this user, which later getMessageUser calls rely on.
        db.addMessageUser(chatUser);

        mDataArrays = new ArrayList<MessageBean>();
        // The adapter shares mDataArrays and forwards resend taps to resendMessage, passing its
        // own runnable to run after a successful resend.
        mAdapter = new MessageChatNewAdapter(this, mDataArrays, chatUser, new MessageChatResend() {
            @Override
            public void sendMessageAgain(final MessageBean message , final Runnable runnable) {
                resendMessage(message , runnable);
            }
        });
        mListView.setAdapter(mAdapter);
        // The support chat does not auto-scroll on data changes; every other chat always scrolls
        // to the newest item.
        if ("support".equals(chatUser.getUsername())) {
            mListView.setTranscriptMode(mListView.TRANSCRIPT_MODE_NORMAL);
        } else {
            mListView.setTranscriptMode(mListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
        // Marks this user's messages as read and posts the new total unread count.
        updateMessageReadState(chatUser.getUserid() + "");

        // A non-golden user with a non-zero can_reply gets an open field. The field's click
        // listener is also cleared.
        if (!CacheUtils.getInstance().getUserBean().isGolden()
                && chatUser.getCan_reply() != null
                && chatUser.getCan_reply() != null
                && chatUser.getCan_reply() != 0) {
            openEditText();
            mEditTextContent.setOnClickListener(null);
        }
        // Re-enables the field that initView disabled.
        mEditTextContent.setEnabled(true);

        // When willShowIME is true, the keyboard is hidden here and onResume shows it later. When
        // it is false, soft input is forced hidden for the window and the field is locked.
        if (willShowIME) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
        } else {
            if (!willShowIME) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (!willShowIME) {
                    closeEditText();
                } else if (chatUser.getUsername().equals("LiveSupport")) {
                    mEditTextContent.callOnClick();
                    openEditText();
                    mEditTextContent.requestFocus();
                    ScreenUtils.showSoftKeyboard(this);
                }
            }
        }
        // Both menus must exist before getChatUser runs, because it reads reportTypeList and
        // mFilterSpinnerAdapter.
        initSubMenu();
        initReportMenu();

        // The Handler is created on the main thread, so getChatUser runs there about 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getChatUser();
            }
        },100);
    }

    /**
     * Results are cached per user id in the static messageUserInfo. An entry younger than 60 s is
     * reused without a request: fetched at t and reopened at t+30 s it is reused, while at t+90 s
     * a new request is sent.
     */
    private void getChatUser(){
        MessageUser messageUser = messageUserInfo.get(chatUser.getUserid() + "");
        if (messageUser == null
                || System.currentTimeMillis() - messageUser.getFetchTime() > 60 * 1000) {
            if (!CacheUtils.getInstance().getUserBean().isGolden()) {
            } else {
            }
            // Sets the helper's cache expiry to 100 before issuing the user-info request.
            httpHelper.configCurrentHttpCacheExpiry(100);
            httpHandler = RequestHelper.getUserInfo(httpHelper,
                    chatUser.getUserid(), new CustomRequestCallBack(this) {
                        @Override
                        public void onSuccess(String result) {
                            // The response is merged into chatUser only when the id is non-zero
                            // and a database row exists. Reject and approved come from the row;
                            // photo, gender, block, hide and can_reply come from the server.
                            UserInfoXMPPBean userBean = JSON.parseObject(result,
                                    UserInfoXMPPBean.class);
                            int userid = chatUser.getUserid();
                            if (userid != 0) {
                                MessageUser mu = db.getMessageUser(userid);
                                if (mu != null) {
                                    chatUser.setReject(mu.getReject());
                                    chatUser.setApproved(mu.getApproved());
                                    if(userBean.getPicture() != null) {
                                        chatUser.setPhoto("" + userBean.getPicture().getPicture());
                                    }
                                    chatUser.setGender(userBean.getGender());

                                    chatUser.setHide_by_me(userBean.getHide_by_me());
                                    chatUser.setBlock_by_me(userBean.getBlock_by_me());
                                    // Updates the blocked banner to match the server's block
                                    // state.
                                    if ("1".equals(userBean.getBlock_by_me())) {
                                        message_blocked_t.setText(String.format(
                                                getString(R.string.message_blocked_form_me),
                                                chatUser.getUsername()));
                                        message_blocked_t.setVisibility(View.VISIBLE);
                                    } else {
                                        message_blocked_t.setVisibility(View.GONE);
                                    }
                                    chatUser.setHide_from_me(userBean.getHide_from_me());
                                    chatUser.setCan_reply(userBean.getCan_reply());
                                    // This timestamp is what makes the cache entry count as fresh
                                    // for the next 60 s.
                                    chatUser.setFetchTime(System.currentTimeMillis());
                                    messageUserInfo.put(chatUser.getUserid() + "", chatUser);
                                    // The winked flag is copied from the database row, so
                                    // updateMessageUser keeps the stored value rather than the one
                                    // on chatUser.
                                    MessageUser mMessageUser = db.getMessageUser(chatUser.getUserid());
                                    chatUser.setIswinked(mMessageUser.getIswinked());
                                    db.updateMessageUser(chatUser);
                                    // Relabels the last submenu entry from the server's block
                                    // state, keeping its key prefix.
                                    String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                                    if (userBean.getBlock_by_me().equals("1")) {
                                        reportTypeList.set(
                                                reportTypeList.size() - 1,
                                                optionKey
                                                        + "_"
                                                        + getResources()
                                                        .getString(
                                                                R.string.Unblock_user));
                                    } else {
                                        reportTypeList.set(
                                                reportTypeList.size() - 1,
                                                optionKey
                                                        + "_"
                                                        + getResources()
                                                        .getString(
                                                                R.string.BLOCK_USER));
                                    }
                                    mFilterSpinnerAdapter.notifyDataSetChanged();
                                    // Building this bean and setting mIsLoadNon unlocks blockUser
                                    // and the report menu.
                                    userProfileItemBean = new UserProfileItemBean();
                                    userProfileItemBean.setBlocked(userBean.getBlock_by_me()
                                            .equals("1"));
                                    userProfileItemBean.setUsr_id(userBean.getUsr_id() + "");
                                    mIsLoadNon = true;
                                }
                            }
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            // With error code "125", isShowDelete swaps the profile menu item for
                            // the delete item once the menu is invalidated.
                            if ("125".equals(errorBean.getErrcode())) {
                                isShowDelete = true;
                                invalidateOptionsMenu();

                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                        }
                    });
        } else {
            // On a cache hit chatUser is replaced by the cached object. The banner and the Unblock
            // label are applied only when that user is blocked.
            chatUser = messageUser;
            userProfileItemBean = new UserProfileItemBean();
            userProfileItemBean.setBlocked("1".equals(chatUser.getBlock_by_me()));
            userProfileItemBean.setUsr_id(chatUser.getUserid() + "");
            if (userProfileItemBean.isBlocked()) {
                showBlockedByMe();
                mFilterSpinnerAdapter.notifyDataSetChanged();
            }
            mIsLoadNon = true;
        }
    }

    private void openEditText(){
        // Focus and long-click are toggled together, so a locked field can neither be typed into
        // nor opened for its long-press menu. The field stays visible either way.
        mEditTextContent.setFocusable(true);
        mEditTextContent.setLongClickable(true);
        mEditTextContent.setFocusableInTouchMode(true);
    }

    private void closeEditText(){
        mEditTextContent.setFocusable(false);
        mEditTextContent.setLongClickable(false);
        mEditTextContent.setFocusableInTouchMode(false);
    }

    @OnClickEvent(ids = {"action_bar"})
    private void clickActionbar(View v) {
        // A tap on the action bar only hides the keyboard.
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @OnClickEvent(ids = {"button_send"})
    private void clickSend(View v) {
        // 发送文本消息
        sendMessage();
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard, then scrolls one step past the current item count.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        mListView.smoothScrollToPosition(mDataArrays.size() + 1);
    }

    @Override
    @OnClickEvent(ids = {"btn_send_feedback"})
    public void onClick(View v) {
        // Only the feedback button's id is handled; it opens the page named "Feedback".
        if (v.getId() == R.id.btn_send_feedback) {
            openPage("Feedback");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    /**
     * Set by the user-info error handler in getChatUser and read by onPrepareOptionsMenu.
     */
    private boolean isShowDelete = false;

    @OnClickEvent(ids = {"edittext_content"})
    private void clickContent(View v) {
        // Golden users and LiveSupport always get an open field. Other users get it when they can
        // reply or arrived with mIsMessage. Everyone else sees the keyboard hidden, two Flurry
        // events logged and the upgrade dialog shown.
        if (!CacheUtils.getInstance().getUserBean().isGolden()
                && !"LiveSupport".equals(chatUser.getUsername())) {
            if (!isCanReply(chatUser) && !mIsMessage) {
                ScreenUtils.hideSoftKeyboardIfShow(this);
                FlurryAgent.logEvent("UpgradeStep");
                FlurryAgent.logEvent("UpgradeMessageStep");
                upgradeDialog = new GoldenUpgradeDialog(this);
                upgradeDialog.show();
            } else {
                openEditText();
            }
        }
        else{
            openEditText();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Support accounts hide both items. For other users exactly one of profile or delete is
        // visible, chosen by isShowDelete.
        if (chatUser.getUsername().equals("LiveSupport")
                || chatUser.getUsername().equals("support")) {
            menu.findItem(R.id.action_message_profile).setVisible(false);
            menu.findItem(R.id.action_message_delete).setVisible(false);
        } else {
            if (isShowDelete) {
                menu.findItem(R.id.action_message_profile).setVisible(false);
                menu.findItem(R.id.action_message_delete).setVisible(true);
            } else {
                menu.findItem(R.id.action_message_profile).setVisible(true);
                menu.findItem(R.id.action_message_delete).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Toggles the submenu: dismisses it when it is showing, and otherwise shows it at the top
     * right of the toolbar, 72 dp down.
     */
    private void hideReportTypePanel() {
        if (mReportTypePopWindow != null) {
            if (mReportTypePopWindow.isShowing()) {
                mReportTypePopWindow.dismiss();
            }
            else {
                mReportTypePopWindow.showAtLocation(mToolbar, Gravity.RIGHT | Gravity.TOP, 0, (int)ViewUtil.dip2px(mContext,72));
            }
        }
    }

    private void initSubMenu() {
        final String[] reportTypeArray = getResources().getStringArray(
                R.array.messageTypeOption);
        // Arrays.asList writes through to the array, so relabels made through reportTypeList.set
        // also change reportTypeArray, which the click handler reads.
        reportTypeList = Arrays.asList(reportTypeArray);
        mFilterSpinnerAdapter = new FilterSpinnerAdapter(this,
                reportTypeList);
        mReportTypePopWindow = new SpinnerPopWindow(this, mFilterSpinnerAdapter,
                false, R.style.SubMenuPopWinAnimStyleRight);
        mReportTypePopWindow.setItemListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Compares the label part after the first "_" with the label part of each menu
                // string. A relabeled last entry "k_" plus the Unblock string yields that Unblock
                // string, which is why that branch compares against the whole resource.
                String sortType = reportTypeArray[position].split("_")[1];
                if (sortType.equals(mResources.getString(
                        R.string.message_menu_viewprofile).split("_")[1])) {
                    setRefreshing(false);
                    Bundle bundle = new Bundle();
                    UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                    userProfileItemBean.setUsr_id(chatUser.getUserid()+"");
                    userProfileItemBean.setUsername(chatUser.getUsername());
                    // A null or empty gender becomes 0; otherwise the string is parsed as an int
                    // and turned back into a string, so "2" stays "2".
                    userProfileItemBean.setGender(((chatUser.getGender() == null
                            || "".equals(chatUser.getGender())) ? 0
                            : Integer.parseInt(chatUser.getGender())) + "");
                    userProfileItemBean.setCity(chatUser.getCity());
                    userProfileItemBean.setState(chatUser.getState());
                    userProfileItemBean.setCountry(chatUser.getCountry());
                    bundle.putSerializable("user_profile", userProfileItemBean);
                    // Opens the profile with CLEAR_TOP, passing the bundle under "user_profile".
                    openPage("UserProfile", bundle,
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (sortType.equals(mResources.getString(
                        R.string.message_menu_deletemessages).split("_")[1])) {
                    new CustomAlertDialog(MessageChatActivity.this)
                            .builder()
                            .setMsg(R.string.Message_Confirm_Deletion)
                            .setPositiveButton(R.string.Delete,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // On confirmation this sends the delete IQ, removes
                                            // the conversation from the local database and closes
                                            // the screen.
                                            XMPPUtils.deleteMsgIQ(chatUser);
                                            db.deleteMessage(chatUser);
                                            finish();
                                        }
                                    })
                            .setNegativeButton(R.string.Cancel,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                } else if (sortType.equals(mResources.getString(
                        R.string.message_menu_report).split("_")[1])) {
                    // Makes the input unfocusable, then shows the full-screen report popup
                    // centered over the content.
                    mEditTextContent.setFocusable(false);
                    mReportPopWindow.showAtLocation(mContentView,
                            Gravity.CENTER, 0, 0);
                } else if (sortType.equals(mResources.getString(
                        R.string.message_menu_blockuser).split("_")[1])) {
                    // Block and unblock both call blockUser, which picks the action from
                    // userProfileItemBean.isBlocked().
                    blockUser();
                } else if (sortType.equals(mResources.getString(
                        R.string.Unblock_user))) {
                    blockUser();
                }
            }
        });
        mReportTypePopWindow
                .setWidth(Utils.dip2px(this, SUBMENU_WIDTH));
    }
    protected void initReportMenu() {
        final String[] reportArray = getResources().getStringArray(
                R.array.reportOption);
        // This local list shadows the field of the same name; it only feeds the report adapter.
        List<String> reportTypeList = Arrays.asList(reportArray);
        ReportSpinnerAdapter mReportSpinnerAdapter = new ReportSpinnerAdapter(
                this, reportTypeList);
        mReportPopWindow = new SpinnerPopWindow(this,
                mReportSpinnerAdapter, false, R.style.SubMenuPopWinAnimStyleRight);
        mReportPopWindow
                .setItemListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Taps are ignored while PhotoLoader reports that a report is in progress,
                        // or before getChatUser has built the profile bean.
                        if (PhotoLoader.isReportingConcern || userProfileItemBean == null) {
                            return;
                        }
                        // Maps each reason label to the number passed to reportConcern: scammer 1,
                        // inappropriate content 2, spam 3, fake profile 4, offensive solicitations
                        // 6, other 9, bad photo 10. Cancel only dismisses the popup.
                        String repot = reportArray[position].split("_")[1];
                        if (repot.equals(mResources.getString(R.string.profile_menu_scammer)
                                .split("_")[1])) {
                            PhotoLoader.reportConcern(
                                    userProfileItemBean.getUsr_id(), 1, MessageChatActivity.this);
                        }else if (repot.equals(mResources.getString(R.string.profile_menu_inappropriate_content)
                                .split("_")[1])) {
                            PhotoLoader.reportConcern(
                                    userProfileItemBean.getUsr_id(), 2, MessageChatActivity.this);
                        }else if (repot.equals(mResources.getString(R.string.profile_menu_spam)
                                .split("_")[1])) {
                            PhotoLoader.reportConcern(
                                    userProfileItemBean.getUsr_id(), 3, MessageChatActivity.this);
                        }else if (repot.equals(mResources.getString(R.string.profile_menu_fake_profile)
                                .split("_")[1])) {
                            PhotoLoader.reportConcern(
                                    userProfileItemBean.getUsr_id(), 4, MessageChatActivity.this);
                        }else if (repot.equals(mResources.getString(R.string.profile_menu_offensive_solicitations)
                                .split("_")[1])) {
                            PhotoLoader.reportConcern(
                                    userProfileItemBean.getUsr_id(), 6, MessageChatActivity.this);
                        }else if (repot.equals(mResources.getString(R.string.profile_menu_other)
                                .split("_")[1])) {
                            PhotoLoader.reportConcern(
                                    userProfileItemBean.getUsr_id(), 9, MessageChatActivity.this);
                        }else if (repot.equals(mResources.getString(R.string.profile_menu_bad_photo)
                                .split("_")[1])) {
                            PhotoLoader.reportConcern(
                                    userProfileItemBean.getUsr_id(), 10, MessageChatActivity.this);
                        }else if (repot.equals(mResources.getString(R.string.profile_menu_cancel)
                                .split("_")[1])) {
                            mReportPopWindow.dismiss();
                        }
                    }
                });

        // A semi-transparent black backdrop (alpha 0x66) in ARGB form. Together with the
        // full-screen size below it dims the chat behind a content area 100 dp wide.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        mReportPopWindow.setBackgroundDrawable(dw);
        mReportPopWindow.setWidth(ScreenUtils.getScreenWidth(mContext));
        mReportPopWindow.setHeight(ScreenUtils.getScreenHeight(mContext));
        mReportPopWindow.setContentWidth(Utils.dip2px(mContext, 100));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The profile item toggles the submenu. The delete item deletes at once, without the
        // confirmation the submenu path shows.
        if (id == R.id.action_message_profile) {
            hideReportTypePanel();
        } else if (id == R.id.action_message_delete) {
            XMPPUtils.deleteMsgIQ(chatUser);
            db.deleteMessage(chatUser);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 发送消息，将内容填充到聊天的适配器，
     * <p/>
     * 存到DB中。
     */
    private void sendMessage() {
        // Text that is empty or only spaces is dropped. When Utils.isConnectAndJumpToSetting
        // returns true, nothing else happens, and in both cases the text stays in the field.
        if (mEditTextContent.getText().toString() == null
                || "".equals(mEditTextContent.getText().toString())
                || "".equals(mEditTextContent.getText().toString().replace(" ", ""))) {
        }else if (Utils.isConnectAndJumpToSetting(this)) {

        }
        else {
            // When checkConnect fails, only the chat is recreated. The message is not sent or
            // stored, and the text stays for another try.
            if (!XMPPManager.getInstance().checkConnect()) {
                mChat = XMPPManager.getInstance().getConnection().getChatManager().createChat(chatUserName, new MessageListener() {

                    @Override
                    public void processMessage(Chat chat, Message message) {
                        processMessages(chat, message);
                    }
                });
            } else {
                try {
                    DBDao db = new DBDao(this);
                    MessageBean messageBean = new MessageBean();
                    messageBean.setBody(mEditTextContent.getText().toString());
                    messageBean.setFromMe(1);
                    messageBean.setMessageUser(chatUser);
                    // The stored time is the local clock shifted by XMPPManager.TimeDifference and
                    // passed through LocalToGTM. The message id is the current millisecond count
                    // as a string.
                    String localtime = TimeUtils.LocalToGTM(TimeUtils.getTimeStr(System
                            .currentTimeMillis()
                            + XMPPManager.TimeDifference));
                    messageBean.setTime(localtime);
                    messageBean.setType(MessageTypePackExtension.TYPE.CHAT.toString());
                    messageBean.setUnread(1);
                    messageBean.setMessageid(System.currentTimeMillis() + "");
                    // 防止消息提示完了不再提示。
                    if (!"1".equals(chatUser.getHide_by_me())) {
                        myCache.remove("message_Hide_by_me_show");
                    }
                    // 根据屏蔽/隐藏状态设置发送状态
                    if ("1".equals(chatUser.getBlock_by_me())) {
                        messageBean.setSendState(-3);
                    } else if ("1".equals(chatUser.getHide_by_me())
                            && TextUtils.isEmpty(myCache.getAsString("message_Hide_by_me_show"))) {
                        myCache.put("message_Hide_by_me_show", true);
                        messageBean.setSendState(-4);
                    } else if ("1".equals(chatUser.getHide_from_me())) {
                        messageBean.setSendState(-5);
                    }

                    Message msg = new Message(chatUserName);
                    // The packet ID is saved as appmessageid. processMessages and resendMessage
                    // match error replies and resends back to the stored message by this value.
                    messageBean.setAppmessageid(msg.getPacketID());

                    // If checkToConnect fails, the state becomes -100, replacing any value set
                    // above. The packet is not sent, but the message is still stored and shown.
                    if (!XMPPManager.getInstance().checkToConnect()) {
                        messageBean.setSendState(-100);
                    } else {
                        msg.setType(Message.Type.chat);
                        msg.setBody(mEditTextContent.getText().toString());
                        // 给消息加入额外信息，fromID 和 toID。
                        SenderIDExtension senderID = new SenderIDExtension();
                        senderID.setValue(CacheUtils.getInstance().getUserBean().getUsr_id() + "");
                        msg.addExtension(senderID);
                        ReceiverIDExtension receiverID = new ReceiverIDExtension();
                        receiverID.setValue(chatUser.getUserid() + "");
                        msg.addExtension(receiverID);

                        mChat.sendMessage(msg);
                    }
                    MessageUser mu = new MessageUser();
                    // Updates the conversation row with this message's time and body, and marks it
                    // as last sent by the local user.
                    mu = db.getMessageUser(chatUser.getUserid());
                    mu.setTime(localtime);
                    mu.setBody(messageBean.getBody());
                    mu.setIs_from_me("" + 1);
                    db.updateMessageUser(mu);
                    // Adjust the item of time display
                    MessageBean mesbean = db.queryUserFirstMessage(messageBean
                            .getMessageUser().getUserid());
                    long servicetime = TimeUtils.getTimeMillis(messageBean.getTime());
                    long localtimex = System.currentTimeMillis()
                            + XMPPManager.TimeDifference;
                    if (mesbean != null
                            && mesbean.getBody().equals(messageBean.getBody())) {
                        if (servicetime - localtimex <= 5 * 60 * 1000) {
                            messageBean.setIsShow(0);
                        } else {
                            messageBean.setIsShow(1);
                        }
                    } else {
                        messageBean.setIsShow(1);
                    }
                    // Assigns the id from db.queryMaxID() before the message is inserted.
                    messageBean.setId(db.queryMaxID());
                    db.addMessageBean(messageBean);
                    notifyChange(messageBean);
                    // Clearing the field makes the watcher disable the send button again.
                    mEditTextContent.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during send or storage recreates the chat and leaves the text
                    // in the field.
                    mChat = XMPPManager
                            .getInstance()
                            .getConnection()
                            .getChatManager()
                            .createChat(chatUserName, new MessageListener() {

                                @Override
                                public void processMessage(Chat chat, Message message) {
                                    processMessages(chat, message);
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // when the current activity is not onResume，update message to isRead.
        updateMessageReadState(chatUser.getUserid()+"");
    }

    @Override
    public void notifyChange(MessageBean messageBean) {
        messageBean
                .setBody(messageBean.getBody());
        // Called for incoming messages through XMPPManager, for wink events and after each send.
        // The message is added to the adapter, and the user's messages are marked read only while
        // the app is in the foreground.
        mAdapter.add(messageBean);
        mAdapter.notifyDataSetInvalidated();

        if (!BaseApplication.isApplicationBroughtToBackground()) {
            // mark the messages of this user as read in DB.
            updateMessageReadState(messageBean.getMessageUser().getUserid()+"");
        }
        // A message within 5 minutes either side of the last header message gets no header;
        // otherwise it gets one and becomes the new anchor. Example: anchor 10:00, a message at
        // 10:04 gets isShow 0, one at 10:06 gets isShow 1 and becomes the anchor. A parse failure
        // leaves the difference at 0, so no header is shown.
        if(mMessageBeanOld != null){
            long TempTime = 0;
            try {
                TempTime = TimeUtils.getTimeMillis(mMessageBeanOld.getTime()) - TimeUtils.getTimeMillis(messageBean.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(TempTime < 5 * 60 * 1000 && TempTime > -5 * 60 * 1000) {
                    messageBean.setIsShow(0);
            } else {
                    messageBean.setIsShow(1);
                    mMessageBeanOld = messageBean;
            }
        }else{
            messageBean.setIsShow(1);
            mMessageBeanOld = messageBean;
        }
        // Persists the isShow value just chosen for this message.
        db.updateMessageBean(messageBean);
        // Bottom.
        if (mAdapter.getCount() > 3)
            mListView.setStackFromBottom(true);
        else
            mListView.setStackFromBottom(false);
        // Jumps to the last item and then smooth-scrolls to it.
        mListView.setSelection(mAdapter.getColl().size() - 1);
        mListView.smoothScrollToPosition(mAdapter.getColl().size() - 1);
    }

    public void updateMessageReadState(String userid) {
        // Marks every message from this user as read, recounts unread messages across all users
        // and posts the count for the badge.
        DBDao db = new DBDao(this);
        db.updateAllMessageForRead(userid);
        RedPointServiceEvent event = new RedPointServiceEvent();
        event.messagePoint = db.queryAllUnreadNum();
        EventBus.getDefault().post(event);
    }

    /*
     * Asks for confirmation, then resends a failed message.
     */
    public void resendMessage(final MessageBean messageBean , final Runnable runnable) {
        // Without a network or an XMPP connection nothing happens. Otherwise the user must confirm
        // before the resend.
        if (Utils.isConnectAndJumpToSetting(this)) {

        } else if (!XMPPManager.getInstance().checkConnect()) {

        } else {
            new CustomAlertDialog(this).builder()
                    .setMsg(R.string.Resend_this_message)
                    .setPositiveButton(R.string.OK, true, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                DBDao db = new DBDao(MessageChatActivity.this);
                                // The new packet reuses the stored body and the original packet
                                // ID, so database updates and later error replies still match the
                                // same message.
                                Message msg = new Message();
                                msg.setBody(messageBean.getBody());
                                msg.setPacketID(messageBean.getAppmessageid());
                                // The packet is sent only on a connected, authenticated
                                // connection. The stored state is marked successful and the
                                // adapter's runnable is then run.
                                if (XMPPManager.getInstance().getConnection()
                                        .isConnected()
                                        && XMPPManager.getInstance()
                                        .getConnection()
                                        .isAuthenticated()) {
                                    mChat.sendMessage(msg);
                                    db.modifyMessageBeanSendStateSuccess(msg.getPacketID());
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                }
                                // If reconnecting fails, only the in-memory bean gets -100; the
                                // database is not touched here.
                                if (!XMPPManager.getInstance().checkToConnect()) {
                                    messageBean.setSendState(-100);
                                }
                                // Three seconds later pageNum is reset to 0 and the adapter is
                                // redrawn.
                                BaseApplication.getHandler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        pageNum = 0;
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }, 3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }
    public void onRefreshs() {
        // A pull that arrives during a load only stops the spinner.
        if (isRefresh) {
            setRefreshing(false);
        } else {
            isRefresh = true;

            // A one-element array, so the anonymous AsyncTask below can replace the page it holds.
            final List<MessageBean>[] tempList = new List[]{
                    db.queryUserMessages(chatUser.getUserid(), pageNum, 10)
            };
            // Disable pullrefresh.
            if ("support".equals(chatUser.getUsername())) {
                // For support, only local pages are shown and pageNum never advances, so every
                // pull clears the list and reloads the same first page.
                if (pageNum == 0) {
                    mDataArrays.clear();
                }
                addMessageBeans(tempList[0]);
                isRefresh = false;
                setRefreshing(false);
                return;
            }

            // A full page of 10 is added and pageNum advances, without contacting the server.
            if (tempList == null
                    || (tempList != null && tempList[0].size() >= 10)) {
                if (tempList[0] != null && tempList[0].size() > 0) {
                    if (pageNum == 0) {
                        mDataArrays.clear();
                    }
                    addMessageBeans(tempList[0]);
                    pageNum++;
                }
                setRefreshing(false);
                isRefresh = false;
            } else {
                // With a short page at pageNum 0, the local rows are shown at once, then server
                // history is fetched and the same page is queried again. Example: 4 local rows
                // show, the fetch runs, page 0 is reloaded after clearing, and pageNum becomes 1.
                if (pageNum == 0) {
                    mDataArrays.clear();
                    addMessageBeans(tempList[0]);
                }

                new AsyncTask<Void, Void, List<MessageBean>>() {

                    @Override
                    protected List<MessageBean> doInBackground(Void... param) {
                        // Runs on a background thread. It returns nothing useful, since
                        // onPostExecute re-reads the database on the main thread.
                        XMPPUtils.getUserMessageHository(
                                MessageChatActivity.this, chatUser);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(List<MessageBean> mList) {
                        super.onPostExecute(mList);
                        tempList[0] = db.queryUserMessages(chatUser.getUserid(),
                                pageNum, 10);

                        isRefresh = false;
                        if (tempList[0] != null && tempList[0].size() > 0) {
                            if (pageNum == 0) {
                                mDataArrays.clear();
                            }
                            addMessageBeans(tempList[0]);
                            pageNum++;
                        }
                        setRefreshing(false);
                    }
                }.execute();

            }
        }
    }

    private void addMessageBeans(List<MessageBean> mList) {
        // An empty or null page does nothing.
        if (mList == null || mList.size() == 0) {

        } else {
            for (int i = 0; i < mList.size(); i++) {
                // Every row is given this chat's user before display.
                mList.get(i).setMessageUser(chatUser);
            }
            // Inserts the page at index 0, above the messages already shown.
            mAdapter.addHistoryAll(0, mList);
            if (mAdapter.getCount() > 3)
                mListView.setStackFromBottom(true);
            else
                mListView.setStackFromBottom(false);
            mAdapter.notifyDataSetChanged();
            // Tells the layout not to jump to the bottom after the history insert.
            relativeLayout.setNeedToScrollBotom(false);
            mListView.setSelection(mListView.getBottom());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so their callbacks do not touch this destroyed activity. It
        // then removes the listeners and the current-user marker set in initChat, initUI and
        // managerNotification.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        if (httpHandler1 != null) {
            httpHandler1.cancel();
        }
        if (blockHandler != null) {
            blockHandler.cancel();
        }
        XMPPManager.getInstance().removeMessageChatViewChange(chatUser.getUserid()+"");
        XMPPManager.getInstance().removeMessageBlockUsersList(this);
        XMPPState.setCurrentUserID(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void notifyChange(String userId, String block) {
        // Updates only the in-memory block state for this user; the banner and the menu are not
        // changed here.
        if (userId.equals(chatUser.getUserid()+"")) {
            chatUser.setBlock_by_me(block);
        }
    }

    /**
     * <p>Function: handle error replies to messages sent in this chat</p>
     */
    public void processMessages(Chat chat,
                                final Message message) {
        // Only error-type packets are handled. UI work is posted to BaseApplication's handler
        // rather than done on the calling thread.
        try {
            if (message.getType() == Message.Type.error) {
                try {
                    final DBDao dbDao = new DBDao(MessageChatActivity.this);
                    // Error code 2002 shows a non-cancelable dialog with a single OK button and
                    // marks the message as failed with no code.
                    if (2002 == message.getError().getCode()) {
                        BaseApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Dialog mDialog = new Dialog(
                                        MessageChatActivity.this,
                                        R.style.Transparent);
                                mDialog.setContentView(R.layout.message_xmpp_2002_tips_view);
                                TextView mUpdateText = (TextView) mDialog
                                        .findViewById(R.id.dialog_ok_btn);
                                mDialog.setCancelable(false);
                                mUpdateText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                    }
                                });
                                mDialog.show();

                            }
                        });
                        dbDao.modifyMessageBeanSendStateFailed(message.getPacketID(), null);
                    } else
                        // 错误码2001：重新获取当前位置并登录，然后重发消息
                        if (2001 == message.getError().getCode()) {
                            // Error code 2001 refreshes the location, then logs in again with the
                            // cached credentials. Latitude and longitude fall back to empty
                            // strings when missing.
                            BaseApplication.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    LocationCustomManager.getInstance(mContext).updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
                                        @Override
                                        public void onLocationCustomManagerCallBack(
                                                int state, LocationBean data) {
                                            String gps_lat = "";
                                            String gps_lon = "";
                                            if (data != null) {
                                                if (!TextUtils.isEmpty(data.getGps_latitude())) {
                                                    gps_lat = data.getGps_latitude();
                                                }
                                                if (!TextUtils.isEmpty(data.getGps_longitude())) {
                                                    gps_lon = data.getGps_longitude();
                                                }
                                            }
                                            httpHandler1 = RequestHelper.login(httpHelper,
                                                    CacheUtils.getInstance().getUserBean().getUsername(),
                                                    CacheUtils.getInstance().getUserBean().getPassword(), gps_lat, gps_lon, new CustomRequestCallBack(MessageChatActivity.this) {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                            // The new user bean takes the password from the
                                                            // cached one before it replaces it in the cache.
                                                            UserBean userBean = JSON.parseObject(result.toString(), UserBean.class);
                                                            userBean.setPassword(CacheUtils.getInstance().getUserBean().getPassword());
                                                            CacheUtils.getInstance().setUserBean(userBean);
                                                            // Loads the failed message by its packet ID and
                                                            // marks it successful before resending with the same
                                                            // ID. A send exception is only printed.
                                                            MessageBean messageBean = dbDao.getMessageBeanById(message.getPacketID());
                                                            Message msg = new Message();
                                                            msg.setBody(messageBean.getBody());
                                                            msg.setPacketID(messageBean.getAppmessageid());
                                                            dbDao.modifyMessageBeanSendStateSuccess(msg.getPacketID());
                                                            try {
                                                                mChat.sendMessage(msg);
                                                            } catch (XMPPException e) {
                                                                e.printStackTrace();
                                                            }
                                                            mAdapter.notifyDataSetChanged();
                                                        }

                                                        @Override
                                                        public void onError(ErrorBean errorBean) {
                                                        }

                                                        @Override
                                                        public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                                                            super.onFailure(error, msg);
                                                        }
                                                    });
                                        }
                                    });
                                }
                            });

                        } else {
                            // Codes from 1000 up to, but not including, 4000 are stored as the
                            // send state; other codes are stored as null in the database and as -2
                            // on screen. Example: 3050 stays 3050, while 500 becomes -2.
                            if (message.getError().getCode() >= 1000
                                    && message.getError().getCode() < 4000) {
                                dbDao.modifyMessageBeanSendStateFailed(message.getPacketID(),
                                        message.getError().getCode());
                            } else {
                                dbDao.modifyMessageBeanSendStateFailed(message.getPacketID(), null);
                            }
                            BaseApplication.getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    // Updates every adapter item whose appmessageid equals the
                                    // error packet's ID, then redraws the list.
                                    for (int i = 0; i < mAdapter.getColl().size(); i++) {
                                        MessageBean temp = mAdapter.getColl().get(i);
                                        if (message.getPacketID().equals(
                                                temp.getAppmessageid())) {
                                            if (message.getError().getCode() >= 1000
                                                    && message.getError().getCode() < 4000) {
                                                temp.setSendState(message.getError().getCode());
                                            } else {
                                                temp.setSendState(-2);
                                            }
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void blockUser() {
        // Needs the profile bean from getChatUser; before that, only a loading-failed toast is
        // shown.
        if (mIsLoadNon) {
            if (userProfileItemBean.isBlocked()) {
                // Unblocking posts a "0" event first, so this activity's own subscriber hides the
                // banner and saves the state at once. A request error posts "1" to undo it.
                EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0", userProfileItemBean));
                blockHandler = RequestHelper.block(httpHelper, "un_block",
                        userProfileItemBean.getUsr_id(),
                        new CustomRequestCallBack(this) {
                            @Override
                            public void onSuccess(String result) {
                                if (!MessageChatActivity.this.isFinishing()) {
                                    ToastUtils.textToast(R.string.unblock_success);
                                    // On success the last submenu entry reads Block again, unless
                                    // the activity is finishing.
                                    String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                                    reportTypeList.set(reportTypeList
                                            .size() - 1, optionKey + "_"
                                            + getResources().getString(
                                            R.string.BLOCK_USER));
                                    mFilterSpinnerAdapter.notifyDataSetChanged();
                                    userProfileItemBean.setBlocked(false);
                                }
                            }

                            @Override
                            public void onError(ErrorBean errorBean) {
                                EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1", userProfileItemBean));
                            }
                        });
            } else {
                // Blocking first asks for confirmation. It then posts a "1" event before the
                // request, and posts "0" if the request fails.
                new CustomAlertDialog(this).builder()
                        .setTitle(R.string.Block_Alert_Tilte)
                        .setMsg(R.string.Block_Alert_Message)
                        .setPositiveButton(R.string.Block, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1", userProfileItemBean));
                                RequestHelper.block(httpHelper, "block",
                                        userProfileItemBean.getUsr_id(),
                                        new CustomRequestCallBack(getBaseContext()) {
                                            @Override
                                            public void onSuccess(String result) {
                                                if (!MessageChatActivity.this.isFinishing()) {
                                                    // On success the last submenu entry reads Unblock
                                                    // and the profile bean is marked blocked.
                                                    String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                                                    reportTypeList
                                                            .set(reportTypeList.size() - 1, optionKey + "_"
                                                                    + getResources().getString(R.string.Unblock_user));
                                                    mFilterSpinnerAdapter.notifyDataSetChanged();
                                                    userProfileItemBean.setBlocked(true);
                                                }
                                            }

                                            @Override
                                            public void onError(ErrorBean errorBean) {
                                                EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0", userProfileItemBean));
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        } else {
            ToastUtils.textToast(R.string.Oops_Loading_failed);
        }
    }

    /**
     * Keeps the send button in step with whether the field is empty. It also stops blank text and
     * runs of more than two newlines from building up.
     */
    private class MyEditTextWatcher implements TextWatcher {

        /**
         * The text seen in the last onTextChanged call; afterTextChanged checks whether it is all
         * whitespace.
         */
        CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mButtonSend.setTextColor(getResources().getColor(R.color.white_transperant));
                mButtonSend.setEnabled(false);
            } else {
                mButtonSend.setTextColor(getResources().getColor(R.color.white));
                mButtonSend.setEnabled(true);
            }
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                String lastChar = s.charAt(s.length() - 1) + "";
                // A space or newline typed into a field that holds only whitespace clears the
                // field, so a message cannot start with blanks.
                if (TextUtils.isEmpty(temp.toString().trim()) && isNullString(lastChar)) {
                    //null string
                    mEditTextContent.setText("");
                }else if(lastChar.equals("\n")){
                    // When the text ends with a newline and contains three in a row, the last one
                    // is removed: "a\n\n" plus Enter gives "a\n\n\n", which is cut back to
                    // "a\n\n".
                    if(s.toString().contains("\n\n\n")) {
                        // Removed before the edit so cutN's setText does not re-enter this method;
                        // cutN attaches it again.
                        mEditTextContent.removeTextChangedListener(this);
                        // cut the last '\n'.
                        cutN(mEditTextContent, s.toString());
                    }
                }
            }
        }
    }

    private MyEditTextWatcher myEditTextWatcher;

    /**
     * The adapter calls sendMessageAgain with a runnable that resendMessage runs only after a
     * successful send.
     */
    public interface MessageChatResend {
        public void sendMessageAgain(MessageBean message , Runnable runnable);
    }

    /**
     * Intent extra key read in initUI; when the extra is absent, the keyboard is shown.
     */
    public static final String WILLSHOWIME = "will_show_IME";
    private boolean willShowIME = true;

    /**
     * Static, so cached user info survives across instances of this activity. getChatUser
     * refreshes entries older than 60 s, and the code here never removes entries.
     */
    private static HashMap<String, MessageUser> messageUserInfo = new HashMap<String, MessageUser>();

}
