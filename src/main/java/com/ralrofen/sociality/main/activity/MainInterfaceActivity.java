package com.ralrofen.sociality.main.activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gcm.GCMRegistrar;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.config.FragmentPageConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.constant.Constants;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.event.ActivityNotificationsEvent;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.LetsMeetMenuEvent;
import com.ralrofen.sociality.lib.event.LetsMeetUndoEvent;
import com.ralrofen.sociality.lib.event.MainInterfaceMenuItemActionEvent;
import com.ralrofen.sociality.lib.event.RedPointServiceEvent;
import com.ralrofen.sociality.lib.google.gcm.GCMRegisterUtils;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.main.R;
import com.ralrofen.sociality.main.service.RedPointService;
import com.ralrofen.sociality.main.service.RedPointServiceImpl;
import com.ralrofen.sociality.main.widget.LeftMenuView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page "MainInterface": the left menu in a drawer and the FragmentPageConfig page it picks. It
 * polls the red points, registers the device for push, and after sign-up opens the new-user
 * onboarding on top.
 */
@BindLayoutById(layoutId = "activity_main_interface")
public class MainInterfaceActivity extends ToolbarActivity implements FragmentPageConfig, IntentExtraDataKeyConfig {
    private static final long RED_POINT_INTERVAL = 60 * 1000;
    /**
     * LetsmeetMatchActivity's extra: the index of the tab to open.
     */
    private static final String LETS_MEET_MATCH_LABEL = "Lets_meet_match_activity_lABEL";

    @BindViewById(id = "dlMainInterface")
    private DrawerLayout dlMainInterface;

    @BindViewById(id = "flLeftMenu")
    private FrameLayout flLeftMenu;

    private LeftMenuView mLeftMenuView;
    private RedPointService mRedPointService = new RedPointServiceImpl();
    private LeftMenuItemEnum currentItem;
    private boolean showLastRound = false;
    private boolean showUndo = false;
    private boolean showNotificationPoint = false;
    private boolean isFromRegister = false;

    @Override
    protected void initTopBar() {
        mToolbar.inflateMenu(R.menu.menu_main_interface);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onToolbarItemClick(item);
            }
        });
    }

    /**
     * The support action bar clears the toolbar's menu when it builds the options menu: inflate it again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_interface, menu);
        updateToolbarMenu();
        return true;
    }

    @Override
    protected void getExtraData() {
        isFromRegister = getIntent().getBooleanExtra(EXTRA_OPEN_IS_FROM_REGISTER, false);
    }

    @Override
    protected void initUI() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, dlMainInterface, mToolbar,
                R.string.main_drawer_open, R.string.main_drawer_close);
        dlMainInterface.addDrawerListener(toggle);
        toggle.syncState();

        // Registered first: the menu clicks its Browse item while it is built.
        EventUtils.registerEventBus(this);
        mLeftMenuView = new LeftMenuView(this);
        flLeftMenu.addView(mLeftMenuView);
        LeftMenuItemEnum[] firstPages = {LeftMenuItemEnum.MATCH, LeftMenuItemEnum.CONNECTION,
                LeftMenuItemEnum.ACTIVITY, LeftMenuItemEnum.LET_MEET, LeftMenuItemEnum.MESSAGE};
        for (int i = 0; currentItem == null && i < firstPages.length; i++) {
            showPage(firstPages[i]);
        }

        mRedPointService.register();

        // update_device_id needs the session, so the device registers for push only now.
        if (StringUtils.isEmpty(GCMRegistrar.getRegistrationId(mContext))) {
            GCMRegistrar.register(mContext, GCMRegisterUtils.sender_id);
        }

        if (isFromRegister) {
            UserBean userBean = CacheUtils.getInstance().getUserBean();
            UserProfileAboutBean aboutBean = userBean.getUserProfileBean() == null ? null : userBean.getUserProfileBean().getAbout();
            Bundle bundle = new Bundle();
            bundle.putSerializable(InitUserProfileActivity.ARG_USER_PROFILE_ABOUT_BEAN,
                    aboutBean == null ? new UserProfileAboutBean() : aboutBean);
            ActivityUtils.switchActivity(mContext, InitUserProfileActivity.class, bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeftMenuItemClick(LeftMenuItemClickEvent event) {
        dlMainInterface.closeDrawers();
        if (event.menuItem == null) {
            return;
        }
        Bundle bundle = new Bundle();
        switch (event.menuItem) {
            case MY_PROFILE:
                openPageIfExists("MyProfile", null);
                break;
            case SETTING:
                openPageIfExists("Settings", null);
                break;
            case UPGRADE:
                bundle.putString(Constants.PAYMENT_PAY_FROM, "LeftMenuView");
                openPageIfExists("Upgrade", bundle);
                break;
            case LET_MEET_MATCH:
                // The red point on Let's Meet counts new matches: open the Matches tab.
                bundle.putInt(LETS_MEET_MATCH_LABEL, mResources.getBoolean(R.bool.is_stuff_app) ? 1 : 2);
                openPageIfExists("LetsmeetMatch", bundle);
                break;
            case FEEDBACK:
                openPageIfExists("Feedback", null);
                break;
            default:
                showPage(event.menuItem);
                break;
        }
    }

    /**
     * Pages that come with later issues may be missing from page_config.json: nothing opens then.
     */
    private void openPageIfExists(String pageName, Bundle bundle) {
        if (CorePageManager.getInstance().getPageByName(pageName) != null) {
            openPage(pageName, bundle);
        }
    }

    private void showPage(LeftMenuItemEnum item) {
        String page = null;
        int title = 0;
        switch (item) {
            case MATCH:
                page = FRAGMENT_PAGE_BROWSE;
                title = R.string.main_menu_browse;
                break;
            case CONNECTION:
                page = FRAGMENT_PAGE_CONNECTION;
                title = R.string.main_menu_connections;
                break;
            case ACTIVITY:
                page = mResources.getBoolean(R.bool.app_is_mm)
                        && CorePageManager.getInstance().getPageByName(FRAGMENT_PAGE_ACTIVITY_MM) != null
                        ? FRAGMENT_PAGE_ACTIVITY_MM : FRAGMENT_PAGE_ACTIVITY;
                title = R.string.Activity;
                break;
            case LET_MEET:
                page = FRAGMENT_PAGE_LETSMEET;
                title = R.string.main_menu_lets_meet;
                break;
            case MESSAGE:
                page = FRAGMENT_PAGE_MESSAGE;
                title = R.string.main_menu_messages;
                break;
            case CHAT_ROOM:
                page = FRAGMENT_PAGE_CHAT_ROOM;
                title = R.string.main_menu_chat_room;
                break;
            case BLOG:
            case BLOG_ALL:
            case BLOG_RECOMMEND:
                page = FRAGMENT_PAGE_BLOG;
                title = R.string.main_menu_blog;
                break;
            case BLOG_MY_BLOG:
                page = FRAGMENT_PAGE_MY_BLOG;
                title = R.string.main_menu_blog;
                break;
            case BLOG_COMMENTS:
                page = FRAGMENT_PAGE_BLOG_COMMENT;
                title = R.string.main_menu_blog;
                break;
            default:
                break;
        }
        if (page == null || CorePageManager.getInstance().getPageByName(page) == null) {
            return;
        }
        ActivityUtils.gotoPage(R.id.flMainContent, getSupportFragmentManager(), page, null, null);
        currentItem = item;
        mToolbar.setTitle(title);
        // null while the menu is being built: it has focused the item itself.
        if (mLeftMenuView != null) {
            mLeftMenuView.setItemFocus(item);
        }
        updateToolbarMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLetsMeetMenuEvent(LetsMeetMenuEvent event) {
        showLastRound = Boolean.TRUE.equals(event.showLastRound);
        showUndo = Boolean.TRUE.equals(event.showUndo);
        updateToolbarMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityNotificationsEvent(ActivityNotificationsEvent event) {
        showNotificationPoint = ActivityNotificationsEvent.ACTION_SHOW_ACTIVITY_NOTIFICATION_REDPOINT.equals(event.action);
        updateToolbarMenu();
    }

    private void updateToolbarMenu() {
        Menu menu = mToolbar.getMenu();
        boolean isActivity = currentItem == LeftMenuItemEnum.ACTIVITY;
        boolean isLetsMeet = currentItem == LeftMenuItemEnum.LET_MEET;
        menu.findItem(R.id.main_action_add_activity).setVisible(isActivity);
        menu.findItem(R.id.main_action_activity_notification).setVisible(isActivity).setTitle(showNotificationPoint
                ? R.string.main_action_notifications_new : R.string.main_action_notifications);
        menu.findItem(R.id.main_action_last_round).setVisible(isLetsMeet && showLastRound);
        menu.findItem(R.id.main_action_undo).setVisible(isLetsMeet && showUndo);
    }

    private boolean onToolbarItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.main_action_add_activity) {
            EventUtils.post(new MainInterfaceMenuItemActionEvent(MainInterfaceMenuItemActionEvent.ACTION_ADD_ACTIVITY));
        } else if (id == R.id.main_action_activity_notification) {
            EventUtils.post(new MainInterfaceMenuItemActionEvent(MainInterfaceMenuItemActionEvent.ACTION_SHOW_ACTIVITY_NOTIFICATION));
        } else if (id == R.id.main_action_last_round) {
            Bundle bundle = new Bundle();
            bundle.putInt(LETS_MEET_MATCH_LABEL, mResources.getBoolean(R.bool.is_stuff_app) ? 0 : 1);
            openPageIfExists("LetsmeetMatch", bundle);
        } else if (id == R.id.main_action_undo) {
            EventUtils.post(new LetsMeetUndoEvent());
        }
        return true;
    }

    /**
     * Asks RedPointServiceImpl for the counts now and then every minute while the page shows.
     */
    private final Runnable mRedPointPolling = new Runnable() {
        @Override
        public void run() {
            RedPointServiceEvent event = new RedPointServiceEvent();
            event.type = RedPointServiceEvent.RED_POINT_REQUEST;
            EventUtils.post(event);
            BaseApplication.getHandler().postDelayed(this, RED_POINT_INTERVAL);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getHandler().removeCallbacks(mRedPointPolling);
        BaseApplication.getHandler().post(mRedPointPolling);
    }

    @Override
    protected void onPause() {
        BaseApplication.getHandler().removeCallbacks(mRedPointPolling);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (dlMainInterface.isDrawerOpen(GravityCompat.START)) {
            dlMainInterface.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        mRedPointService.unregister();
        mLeftMenuView.recycle();
        super.onDestroy();
    }
}
