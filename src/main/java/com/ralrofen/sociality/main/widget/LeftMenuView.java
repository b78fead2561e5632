package com.ralrofen.sociality.main.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.SimpleRedPointBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.event.ActivityNotificationsEvent;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.RedPointServiceEvent;
import com.ralrofen.sociality.lib.event.UpdateAvatarEvent;
import com.ralrofen.sociality.lib.event.UserGoldServiceEvent;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.ralrofen.sociality.main.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeftMenuView extends FrameLayout {

    @BindViewById(id = "ivHeaderImg")
    private SimpleDraweeView ivHeaderImg;

    @BindViewById(id = "ivLevel")
    private ImageView ivLevel;

    @BindViewById(id = "tvUserName")
    private TextView tvUserName;

    @BindViewById(id = "tvActivity")
    private TextView tvActivity;

    @BindViewById(id = "tvMatch")
    private TextView tvMatch;

    @BindViewById(id = "tvLetsMeet")
    private TextView tvLetsMeet;

    @BindViewById(id = "tvMessage")
    private TextView tvMessage;

    @BindViewById(id = "tvConnection")
    private TextView tvConnection;

    @BindViewById(id = "tvUpgrade")
    private TextView tvUpgrade;

    @BindViewById(id = "tvChartRoom")
    private TextView tvChartRoom;

    @BindViewById(id = "lnlBlog")
    private LinearLayout lnlBlog;

    @BindViewById(id = "tvBlog")
    private TextView tvBlog;

    @BindViewById(id = "tvFeedback")
    private TextView tvFeedback;

    private final String LEFT_MENU_CACHE = "left_menu.cache";
    private final String KEY_RED_POINT_CACHE = "left_menu_red_point";
    private final int RED_POINT_SAVE_DAYS = 3;
    private String cacheKey = null;

    public LeftMenuItemEnum currentItem = LeftMenuItemEnum.MATCH;
    private View choosedItem;

    private boolean hasChartRoom = true;
    private boolean hasBlog = true;
    private boolean hasBrowse = true;
    private boolean hasConnections = true;
    private Context mContext;

    public LeftMenuView(Context context) {
        super(context);

        mContext = context;

        UserBean user = CacheUtils.getInstance().getUserBean();
        if (user != null && user.getUsername() != null) {
            cacheKey = KEY_RED_POINT_CACHE + "_" + user.getUsername();
        } else {
            cacheKey = KEY_RED_POINT_CACHE + "_";
        }
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.custm_left_menu, this);

        MasonViewUtils.getInstance(context).inject(this, this);
        initUI();
        EventUtils.registerEventBus(this);
    }

    private boolean hasGold = true;

    public void recycle() {
        EventUtils.unregisterEventBus(this);
    }

    /**
     * Display red point.
     */
    private void showRedPoint(View targetView, int count) {
        if (count > 0) {
            BadgeView badgeView = (BadgeView) targetView.getTag();
            if (badgeView == null) {
                badgeView = new BadgeView(getContext(), targetView);
                targetView.setTag(badgeView);
                int width = Utils.dip2px(mContext, 20);
                badgeView.setBadgeMargin(width, 0);
                badgeView.setBadgePosition(BadgeView.POSITION_CENTER_VERTICAL_RIGHT);
            }
            badgeView.setText("" + count);
            badgeView.show();
        }
    }

    /**
     * Hide red point.
     */
    private void hideRedPoint(View targetView) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView != null && badgeView.isShown()) {
            badgeView.hide();

            ACache cache = ACache.get(getContext(), LEFT_MENU_CACHE);
            SimpleRedPointBean srpb = null;
            try {
                srpb = (SimpleRedPointBean) cache.getAsObject(cacheKey);
            } catch (Exception e) {
                // an unreadable cached entry is treated as missing
            }
            if (srpb == null) {
                srpb = new SimpleRedPointBean();
            }

            if (targetView == tvLetsMeet) {
                srpb.new_meet_count = 0;
            } else if (targetView == this.tvActivity) {
                srpb.new_activity_notification = 0;
            } else if (targetView == tvBlog) {
                srpb.new_blog_comment_count = 0;
            } else if (targetView == tvMessage) {
                srpb.message_count = 0;
            }
            cache.put(cacheKey, srpb, RED_POINT_SAVE_DAYS * 24 * 60 * 60);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyGoldInfo(UserGoldServiceEvent event) {
        if (event.isGold) {
            tvUpgrade.setVisibility(View.GONE);
            ivLevel.setVisibility(View.VISIBLE);
        } else {
            tvUpgrade.setVisibility(View.VISIBLE);
            ivLevel.setVisibility(View.GONE);
        }
    }

    /**
     * Show or hide the red points on the menu items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(RedPointServiceEvent event) {
        if (RedPointServiceEvent.RED_POINT_RESPONSE == event.type) {
            if (event.redPointBean != null) {
                int connectionNum = 0;
                if(event.redPointBean.interested_count != null && event.redPointBean.interested_count.new_count > 0) {
                    connectionNum += event.redPointBean.interested_count.new_count;
                }

                if(event.redPointBean.viewed_count != null && event.redPointBean.viewed_count.new_count > 0) {
                    connectionNum += event.redPointBean.viewed_count.new_count;
                }

                if(connectionNum > 0) {
                    showRedPoint(tvConnection, connectionNum);
                } else {
                    hideRedPoint(tvConnection);
                }
                // new_blog_comment_count
                int blogCount = StringUtils.stringToInt(event.redPointBean.new_blog_comment_count);
                boolean isNeedCache = false;
                if (event.redPointBean.message_count > 0
                        || event.redPointBean.new_meet_count > 0
                        || blogCount > 0
                        || event.redPointBean.new_activity_notification > 0) {
                    isNeedCache = true;
                }
                if (isNeedCache) {
                    ACache cache = ACache.get(getContext(), LEFT_MENU_CACHE);
                    SimpleRedPointBean srpb = null;
                    try {
                        srpb = (SimpleRedPointBean) cache.getAsObject(cacheKey);
                    } catch (Exception e) {
                        // an unreadable cached entry is treated as missing
                    }
                    if (srpb == null) {
                        srpb = new SimpleRedPointBean();
                    }
                    srpb.new_blog_comment_count += blogCount;
                    srpb.new_activity_notification += event.redPointBean.new_activity_notification;
                    srpb.new_meet_count += event.redPointBean.new_meet_count;
                    srpb.message_count += event.redPointBean.message_count;
                    cache.put(cacheKey, srpb, RED_POINT_SAVE_DAYS * 24 * 60 * 60);
                    if (srpb.message_count > 0) {
                        showRedPoint(tvMessage, srpb.message_count);
                    }
                    if (srpb.new_meet_count > 0) {
                        showRedPoint(tvLetsMeet, srpb.new_meet_count);
                    }
                    if (srpb.new_blog_comment_count > 0 && hasBlog) {
                        showRedPoint(tvBlog, srpb.new_blog_comment_count);
                    }
                    if (srpb.new_activity_notification > 0) {
                        showRedPoint(tvActivity, srpb.new_activity_notification);
                    }
                }
            } else if (event.LetsmeetPoint == 0) {
                hideRedPoint(tvLetsMeet);
            } else if (event.messagePoint > 0) {
                showRedPoint(tvMessage, event.messagePoint);
            } else if (event.messagePoint == 0) {
                hideRedPoint(tvMessage);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideActivityRedPoint(ActivityNotificationsEvent event) {
        if (ActivityNotificationsEvent.ACTION_HIDE_ACTIVITY_NOTIFICATION_REDPOINT.equals(event.action)) {
            hideRedPoint(tvActivity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUpgradeItem(UserGoldServiceEvent event) {
        if (event.isGold) {
            tvUpgrade.setVisibility(View.GONE);
        } else {
            tvUpgrade.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void obtainCropedImage(UpdateAvatarEvent event) {
        PhotoLoader.setMyAvatar(ivHeaderImg);
    }

    private void initUI() {
        hasChartRoom = mContext.getResources().getBoolean(R.bool.left_menu_has_chart_room_item);
        if (!hasChartRoom) {
            tvChartRoom.setVisibility(GONE);
        }

        hasBlog = mContext.getResources().getBoolean(R.bool.left_menu_has_blog_item);
        if (!hasBlog) {
            lnlBlog.setVisibility(GONE);
        }

        boolean acvitiyItem = mContext.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item);
        if (!acvitiyItem) {
            View parentView = (View) tvActivity.getParent();
            parentView.setVisibility(GONE);
        } else {
            View parentView = (View) tvActivity.getParent();
            parentView.setVisibility(VISIBLE);
        }

        hasBrowse = mContext.getResources().getBoolean(R.bool.left_menu_has_browse_item);
        if (!hasBrowse) {
            tvMatch.setVisibility(GONE);
        } else {
            tvMatch.performClick();
        }

        hasConnections = mContext.getResources().getBoolean(R.bool.left_menu_has_connections_item);
        if (!hasConnections) {
            tvConnection.setVisibility(GONE);
        }

        initUserInfo();
    }

    private void initUserInfo() {
        UserBean userBean = CacheUtils.getInstance().getUserBean();
        if (userBean != null) {
            tvUserName.setText(userBean.getUsername());
            PhotoLoader.setMyAvatar(ivHeaderImg);
            if (userBean.isGolden()) {
                ivLevel.setVisibility(VISIBLE);
                tvUpgrade.setVisibility(GONE);
            } else {
                ivLevel.setVisibility(GONE);
                tvUpgrade.setVisibility(VISIBLE);
            }
            if (!getResources().getBoolean(R.bool.left_menu_has_gold_item)) {
                ivLevel.setVisibility(GONE);
                tvUpgrade.setVisibility(GONE);
            }
        }
    }

    /**
     * The head item in the left menu was click.
     */
    @OnClickEvent(ids = {"rlHeader", "ivSetting", "tvUpgrade"})
    public void onHeadItemClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rlHeader) {
            currentItem = LeftMenuItemEnum.MY_PROFILE;
        } else if (id == R.id.ivSetting) {
            currentItem = LeftMenuItemEnum.SETTING;
        } else if (id == R.id.tvUpgrade) {
            currentItem = LeftMenuItemEnum.UPGRADE;
        }
        if (currentItem != null) {
            EventBus.getDefault().post(new LeftMenuItemClickEvent(currentItem));
        }
    }

    /**
     * The other item in the left menu was click.
     */
    @OnClickEvent(ids = {"tvActivity", "tvConnection", "tvLetsMeet", "tvMatch", "tvMessage",
            "tvChartRoom", "tvBlog", "tvFeedback"})
    public void onItemClick(View v) {
        int id = v.getId();
        if (choosedItem == null || id != choosedItem.getId()) {
            if (id == R.id.tvActivity) {
                currentItem = LeftMenuItemEnum.ACTIVITY;
            } else if (id == R.id.tvConnection) {
                currentItem = LeftMenuItemEnum.CONNECTION;
            } else if (id == R.id.tvLetsMeet) {
                BadgeView badgeView = (BadgeView) tvLetsMeet.getTag();
                if (badgeView != null && badgeView.isShown()) {
                    currentItem = LeftMenuItemEnum.LET_MEET_MATCH;
                } else {
                    currentItem = LeftMenuItemEnum.LET_MEET;
                }
                hideRedPoint(tvLetsMeet);
            } else if (id == R.id.tvMatch) {
                currentItem = LeftMenuItemEnum.MATCH;
            } else if (id == R.id.tvMessage) {
                currentItem = LeftMenuItemEnum.MESSAGE;
            } else if (id == R.id.tvChartRoom) {
                currentItem = LeftMenuItemEnum.CHAT_ROOM;
            } else if (id == R.id.tvBlog) {
                if (hasBlog) {
                    hideRedPoint(tvBlog);
                    currentItem = LeftMenuItemEnum.BLOG;
                }
            } else if (id == R.id.tvFeedback) {
                currentItem = LeftMenuItemEnum.FEEDBACK;
            }
            if (currentItem != null) {
                setItemFocus(currentItem);
                EventUtils.post(new LeftMenuItemClickEvent(currentItem));
            }
        } else {
            EventUtils.post(new LeftMenuItemClickEvent(LeftMenuItemEnum.NONE));
        }
    }

    public void setItemFocus(LeftMenuItemEnum item) {
        if (choosedItem != null) {
            choosedItem.setSelected(false);
        }
        switch (item) {
            case UPGRADE:
                tvUpgrade.setSelected(true);
                choosedItem = tvUpgrade;
                break;
            case ACTIVITY:
                tvActivity.setSelected(true);
                choosedItem = tvActivity;
                break;
            case CONNECTION:
                tvConnection.setSelected(true);
                choosedItem = tvConnection;
                break;
            case LET_MEET:
                tvLetsMeet.setSelected(true);
                choosedItem = tvLetsMeet;
                break;
            case LET_MEET_MATCH:
                choosedItem.setSelected(true);
                break;
            case MATCH:
                tvMatch.setSelected(true);
                choosedItem = tvMatch;
                break;
            case MESSAGE:
                tvMessage.setSelected(true);
                choosedItem = tvMessage;
                break;
            case CHAT_ROOM:
                tvChartRoom.setSelected(true);
                choosedItem = tvChartRoom;
                break;
            case BLOG:
            case BLOG_MY_BLOG:
            case BLOG_COMMENTS:
                tvBlog.setSelected(true);
                choosedItem = tvBlog;
                break;
            case FEEDBACK:
                choosedItem.setSelected(true);
                break;
            default:
                break;
        }
    }
}
