/*
 * Base for another member's profile screen. onCreate takes the list bean and user id from the
 * intent, and initUI starts the profile request. Once that succeeds, the status flags in
 * userProfileBean drive the wink, favourite and block actions, which do nothing until
 * isProfileLoaded is set. Each action changes the status on both userProfileBean and the list
 * bean, then notifies the rest of the app through EventBus or a local broadcast. Subclasses supply
 * the layout, an optional ProgressCombineView for loading and error states, and the abstract hooks
 * that redraw the wink and favourite controls.
 */
package com.ralrofen.sociality.userprofile.activity.profilebase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.UserBlockEvent;
import com.ralrofen.sociality.lib.event.UserProfileBlockEvent;
import com.ralrofen.sociality.lib.event.UserWinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.lib.widget.SpinnerPopWindow;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.adapter.ReportSpinnerAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Another member's profile: reads the UserProfileItemBean extra "user_profile", loads the full
 * profile (get_profile, which also records the visit), and does the wink, favourite, message,
 * report and block actions. Subclasses lay the screen out and show the loaded beans.
 */
public abstract class UserProfileBaseActivity extends ToolbarActivity {

    /**
     * The same object is put into the wink and block events, so receivers get it with the flags
     * already updated.
     */
    protected UserProfileItemBean userProfileItemBean;
    /**
     * Null until the profile request succeeds; the actions reach it only after checking
     * isProfileLoaded.
     */
    protected UserProfileBean userProfileBean;
    protected String userId;
    protected boolean isProfileLoaded = false;
    /**
     * Set when the server says the member is no longer available.
     */
    protected boolean isProfileDelete = false;
    /**
     * Kept from onCreateOptionsMenu for subclasses, and null until the menu has been created.
     */
    protected Menu menu_2;
    /**
     * Label at the right of the toolbar; empty until a subclass sets it.
     */
    protected TextView mCustomTitle;
    protected HttpHelper httpHelper = new HttpHelper();

    /**
     * Optional, since every use checks for null; a subclass that never sets it gets no loading or
     * error states.
     */
    private ProgressCombineView mProgressCombineView;
    /**
     * Kept so onDestroy can cancel the profile request; each retry replaces it.
     */
    private HttpHandler mProfileHandler;

    /**
     * Report reasons in the order of the profile_menu_* options, with the type each one sends.
     */
    private static final int[] REPORT_OPTIONS = {R.string.profile_menu_scammer, R.string.profile_menu_inappropriate_content,
            R.string.profile_menu_spam, R.string.profile_menu_fake_profile, R.string.profile_menu_offensive_solicitations,
            R.string.profile_menu_other, R.string.profile_menu_bad_photo};
    /**
     * Parallel to REPORT_OPTIONS by index, e.g. the third option, spam, sends type 3 and the last,
     * bad photo, sends 10. Both arrays must keep the same length, because the block row sits at
     * position REPORT_TYPES.length.
     */
    private static final int[] REPORT_TYPES = {1, 2, 3, 4, 6, 9, 10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate: the layout set there calls initTopBar, which shows the name.
        userProfileItemBean = (UserProfileItemBean) getIntent().getSerializableExtra("user_profile");
        // The extra is required, because every request and action below uses the id read here.
        userId = userProfileItemBean.getUsr_id();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setLayout(int layoutId) {
        // The toolbar is available only after the base layout is set, so the custom title is added
        // after this call.
        super.setLayout(layoutId);
        mCustomTitle = new TextView(this);
        mCustomTitle.setTextColor(getResources().getColor(R.color.white));
        mToolbar.addView(mCustomTitle, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // The toolbar is the action bar, so the options menu and the back arrow reach this activity.
        setSupportActionBar(mToolbar);
    }

    /**
     * requestProfile and its callbacks read the field when they run, so a view set after the
     * request has started still gets the content or error state, but not the loading one.
     */
    protected void setProgressCombineView(ProgressCombineView progressCombineView) {
        mProgressCombineView = progressCombineView;
    }

    @Override
    protected void initUI() {
        requestProfile();
    }

    private void requestProfile() {
        if (mProgressCombineView != null) {
            mProgressCombineView.showLoading();
        }
        mProfileHandler = RequestHelper.requestUserProfile(httpHelper, userId, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // A reply can arrive after the activity has finished, so nothing is parsed or
                // drawn in that case.
                if (isFinished()) {
                    return;
                }
                // Parsed before isProfileLoaded is set, so the actions never see the loaded flag
                // without a bean.
                userProfileBean = JSON.parseObject(result, UserProfileBean.class);
                // The list item that opened the page may lack the flags the subclasses read.
                if (userProfileItemBean.getIncome_verify() == null) {
                    userProfileItemBean.setIncome_verify(userProfileBean.getStatus().getIncome_verify());
                }
                if (userProfileItemBean.getIsGuest() == null) {
                    userProfileItemBean.setIsGuest(userProfileBean.getStatus().getIsGuest());
                }
                // Set before the hooks run, so a subclass may start actions from inside
                // requestProfileSuccess.
                isProfileLoaded = true;
                if (mProgressCombineView != null) {
                    mProgressCombineView.showContent();
                }
                showWink();
                showFavorite();
                requestProfileSuccess();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                if (isFinished()) {
                    return;
                }
                // 125: the member closed the account or blocked this user.
                if ("125".equals(errorBean.getErrcode())) {
                    // The flag stays set for subclasses to read; the toast and the custom state
                    // are shown either way.
                    isProfileDelete = true;
                }
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                if (mProgressCombineView != null) {
                    mProgressCombineView.showCustom();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The inherited handling runs even after the activity has finished; only the retry
                // view is guarded.
                super.onFailure(error, msg);
                if (!isFinished() && mProgressCombineView != null) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry goes through requestProfile again, which shows loading and
                            // replaces the stored handler.
                            requestProfile();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        menu_2 = menu;
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_user_profile_report) {
            // Before the profile loads, the report item is consumed but does nothing;
            // showReportPop repeats this check as well.
            if (isProfileLoaded) {
                showReportPop(mToolbar, 0, 0);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mProfileHandler != null) {
            // Stops a pending profile reply from reaching an activity that is being destroyed.
            mProfileHandler.cancel();
        }
        super.onDestroy();
    }

    protected void openMessage() {
        MessageUser messageUser = new MessageUser();
        messageUser.setUsername(userProfileItemBean.getUsername());
        messageUser.setUserid(userId);
        messageUser.setGender(userProfileItemBean.getGender());
        // The photo is copied only when the list bean has a picture; otherwise the chat gets none.
        if (userProfileItemBean.getPicture() != null) {
            messageUser.setPhoto(userProfileItemBean.getPicture().getPicture());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUser", messageUser);
        openPage("MessageChat", bundle);
    }

    /**
     * Shows the wink at once and takes it back if the server refuses it.
     */
    protected void wink() {
        if (!isProfileLoaded) {
            return;
        }
        // A wink already recorded is refused locally with the once-a-week message, without
        // contacting the server.
        if ("1".equals(userProfileBean.getStatus().getIsWinked())) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            return;
        }
        // Both beans and the screen change before the send, so the wink shows at once.
        userProfileBean.getStatus().setIsWinked("1");
        userProfileItemBean.setIsWinked();
        showWink();
        postWinkState("1");
        // Both runnables undo the wink through unWink; the first also offers
        // UserprofileOpenProfileDialog if the activity is still open.
        XMPPUtils.wink(userProfileBean, new Runnable() {
            @Override
            public void run() {
                unWink();
                // 97: the viewer's own profile is hidden; offer to open it.
                if (!isFinished()) {
                    new UserprofileOpenProfileDialog(mContext).show();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                unWink();
            }
        }, EventBus.getDefault());
    }

    private void unWink() {
        // unWink may run after the activity has finished, so the state and the event are always
        // reset, while only the redraw is guarded.
        userProfileBean.getStatus().setIsWinked("0");
        userProfileItemBean.setUnWinked();
        postWinkState("0");
        if (!isFinished()) {
            showWink();
        }
    }

    /**
     * Tells the lists that opened this profile, as the chat's wink-back does.
     */
    private void postWinkState(String winkState) {
        UserWinkEvent event = new UserWinkEvent();
        event.winkState = winkState;
        event.userProfileItemBean = userProfileItemBean;
        // Posted for the optimistic wink and for its undo alike, so listeners track the same flag
        // as this screen.
        EventBus.getDefault().post(event);
    }

    protected void addDelFavorite() {
        if (!isProfileLoaded) {
            return;
        }
        // Read once and captured, so the callback completes the toggle that was started even if
        // the status changes in the meantime.
        final boolean isFavorite = "1".equals(userProfileBean.getStatus().getIsFavorite());
        if (isFavorite) {
            delFavoriteBegin();
        } else {
            addFavoriteBegin();
        }
        CustomRequestCallBack callBack = new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // Only a successful reply flips the status, e.g. "1" becomes "0" after removefavor
                // succeeds; on an error or failure it stays unchanged.
                userProfileBean.getStatus().setIsFavorite(isFavorite ? "0" : "1");
                userProfileItemBean.setIsFavorited(isFavorite ? 0 : 1);
                // The local broadcast goes out both when a favourite is added and when one is
                // removed.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("android.intent.action.SOMEONE_INTERESTED_IN_YOU"));
                if (!isFavorite) {
                    ToastUtils.textToast(mContext, R.string.browse_favorited);
                }
                // done runs on all three outcomes: the matching Success hook ends whatever the
                // Begin hook started, and showFavorite redraws from the status, which is unchanged
                // if the request did not succeed.
                done();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                done();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                done();
            }

            private void done() {
                if (isFinished()) {
                    return;
                }
                if (isFavorite) {
                    delFavoriteSuccess();
                } else {
                    addFavoriteSuccess();
                }
                showFavorite();
            }
        };
        if (isFavorite) {
            RequestHelper.removefavor(httpHelper, userId, callBack);
        } else {
            RequestHelper.favor(httpHelper, userId, callBack);
        }
    }

    /**
     * Takes the main screen to the browse list; the caller closes the profile.
     */
    protected void openMatch() {
        EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.MATCH));
    }

    /**
     * Drop-down of report reasons, then block (or unblock) and cancel.
     */
    public void showReportPop(View anchor, int xOff, int yOff) {
        if (!isProfileLoaded) {
            return;
        }
        // Read when the menu opens, so the block row offers block or unblock according to the
        // state at that moment.
        final boolean isBlocked = "1".equals(userProfileBean.getStatus().getIsBlocked());
        final List<String> options = new ArrayList<String>();
        for (int option : REPORT_OPTIONS) {
            options.add(getString(option));
        }
        options.add(getString(isBlocked ? R.string.user_profile_menu_unblock : R.string.user_profile_menu_block));
        options.add(getString(R.string.profile_menu_cancel));
        // The list holds the REPORT_TYPES.length reasons, then block or unblock, then cancel, i.e.
        // nine rows for seven reasons.
        SpinnerPopWindow reportPopWindow = new SpinnerPopWindow(this, new ReportSpinnerAdapter(this, options), false);
        reportPopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 to 6 send a report and row 7 blocks or unblocks; row 8, cancel, matches
                // neither branch and does nothing.
                if (position < REPORT_TYPES.length) {
                    // While PhotoLoader.isReportingConcern is set, a tap on a reason does nothing.
                    if (!PhotoLoader.isReportingConcern) {
                        PhotoLoader.reportConcern(userId, REPORT_TYPES[position], mContext);
                    }
                } else if (position == REPORT_TYPES.length) {
                    if (isBlocked) {
                        // Unblocking goes ahead without confirmation, while blocking asks first.
                        block("un_block");
                    } else {
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.Block_Alert_Tilte)
                                .setMsg(R.string.Block_Alert_Message)
                                .setPositiveButton(R.string.Block, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        block("block");
                                    }
                                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                }
            }
        });
        reportPopWindow.showAsDropDown(anchor, xOff, yOff, Gravity.RIGHT);
    }

    private void block(final String action) {
        RequestHelper.block(httpHelper, action, userId, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // Any action other than "block", here "un_block", maps to state "0".
                String state = "block".equals(action) ? "1" : "0";
                userProfileBean.getStatus().setIsBlocked(state);
                userProfileItemBean.setBlocked("1".equals(state));
                ToastUtils.textToast(mContext, "1".equals(state) ? R.string.user_profile_blocked : R.string.unblock_success);
                // UserBlockEvent is posted for both directions, but UserProfileBlockEvent only
                // when blocking.
                EventBus.getDefault().post(new UserBlockEvent(userId, state, userProfileItemBean));
                if ("1".equals(state)) {
                    EventBus.getDefault().post(new UserProfileBlockEvent(UserProfileBlockEvent.ACTION_BLOCK_USER_ON_CONNECTION, userProfileItemBean));
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // On error the status is left unchanged, so the menu still offers the same choice
                // next time.
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }
        });
    }

    /**
     * Called after both beans are set and isProfileLoaded is true, and after showWink and
     * showFavorite have run.
     */
    protected abstract void requestProfileSuccess();

    /**
     * Redraws from the isWinked status in userProfileBean; it is called on load, on wink and when
     * a wink is undone.
     */
    protected abstract void showWink();

    protected abstract void showFavorite();

    /**
     * Each Begin hook runs before its favourite request is sent, and the matching Success hook
     * runs after any outcome.
     */
    protected abstract void addFavoriteBegin();

    protected abstract void addFavoriteSuccess();

    protected abstract void delFavoriteBegin();

    protected abstract void delFavoriteSuccess();
}
