/*
 * Shows a variant profile screen with a tabbed pager and no album switching or options menu. When
 * the base class reports a loaded profile, it builds the indicator pager with the variant adapter,
 * enables the message and favorite icons and adds a slide bar in the theme colour. Favorite
 * callbacks disable the favorite icon while a request runs, and clicks are routed to inherited
 * actions, matching the main profile screen.
 */
package com.ralrofen.sociality.userprofile.activity.aries;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.activity.profilebase.UserProfileBaseActivity;
import com.ralrofen.sociality.userprofile.adapter.aries.UserProfileAdapterAries;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

@BindLayoutById(layoutId = "activity_user_profile_aries")
public class UserProfileActivityAries extends UserProfileBaseActivity implements IntentExtraDataKeyConfig {

    @BindViewById(id = "indicator")
    private FixedIndicatorView mFixedIndicatorView;

    @BindViewById(id = "user_profile_info_viewPager")
    private ViewPager vpUserProfileInfo;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "ivMessage")
    private ImageView ivMessage;

    @BindViewById(id = "ivWink")
    private ImageView ivWink;

    @BindViewById(id = "ivFavorite")
    private ImageView ivFavorite;

    @BindViewById(id = "divider2")
    private View tabDivider;

    private IndicatorViewPager mIndicatorViewPager;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(userProfileItemBean.getUsername());
    }

    @Override
    protected void initUI() {
        // The progress view is handed to the base class before super.initUI() runs.
        setProgressCombineView(mProgressCombineView);
        super.initUI();
    }

    @Override
    protected void delFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void delFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    protected void showFavorite() {
        ivFavorite.setEnabled(true);
        // Only the exact string "1" counts as favorited; any other value clears the selected
        // state.
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            ivFavorite.setSelected(true);
        } else {
            ivFavorite.setSelected(false);
        }
    }

    @Override
    protected void requestProfileSuccess() {
        // Skips all setup if the activity reference is gone when the request completes.
        if (mActivity != null) {
            ivMessage.setEnabled(true);
            ivFavorite.setEnabled(true);
            // The pager is created here rather than in initUI, so each success callback builds a
            // new IndicatorViewPager over the same views.
            mIndicatorViewPager = new IndicatorViewPager(mFixedIndicatorView, vpUserProfileInfo);
            UserProfileAdapterAries urbpAdapterAries = new UserProfileAdapterAries(mContext, getSupportFragmentManager(), userProfileItemBean, userProfileBean);
            mIndicatorViewPager.setAdapter(urbpAdapterAries);
            // Keeps up to three pages on each side of the current one alive.
            mIndicatorViewPager.setPageOffscreenLimit(3);
            mFixedIndicatorView.setScrollBar(
                    new ColorBar(mContext, getResources().getColor(R.color.text_theme), 7)
            );
        }
    }

    @Override
    protected void showWink() {
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ivWink.setSelected(true);
        } else {
            ivWink.setSelected(false);
        }
    }

    @Override
    @OnClickEvent(ids = {"ivMessage", "ivWink", "ivFavorite", "btnSendMessage", "btnBrowse"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSendMessage || id == R.id.ivMessage) {
            openMessage();
        } else if (id == R.id.ivWink) {
            wink();
        } else if (id == R.id.ivFavorite) {
            addDelFavorite();
        } else if (id == R.id.btnBrowse) {
            openMatch();
            finish();
        }
    }

    @Override
    protected void addFavoriteBegin() {
        // Disabling the icon during the add request blocks repeat taps until success re-enables
        // it.
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void addFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

}
