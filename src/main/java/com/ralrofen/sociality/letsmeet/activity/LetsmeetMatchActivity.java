/*
 * Shows the match screens as swipeable pages in a ViewPager, with a row of radio-button tabs and a
 * sliding indicator under them. The three static index fields map each tab to a page position.
 * initView fills the fragment list, shifts those indices when the who-likes-you page is left out,
 * then picks the starting tab from the intent label. Checking a tab moves the pager through
 * onCheckedChanged, and each page change comes back through onPageSelected, which moves the
 * indicator, recolours the tabs and sets the toolbar title. Back and the close button both finish
 * with result code 1.
 */
package com.ralrofen.sociality.letsmeet.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.fragment.LetsMeetLastRoundFragment;
import com.ralrofen.sociality.letsmeet.fragment.LetsMeetMatchesFragment3;
import com.ralrofen.sociality.letsmeet.fragment.LetsMeetWhoLikesYouFragment;
import com.ralrofen.sociality.lib.adapter.FragmentPagerAdapter;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.event.RedPointServiceEvent;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.FixedSpeedScroller;
import com.ralrofen.sociality.lib.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_letsmeet_matches")
public class LetsmeetMatchActivity extends ToolbarActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Intent extra key for the page index to open first; its value is compared against the three
     * index fields below.
     */
    public static final String LET_SMEET_MATCHACTIVITY_LABEL =
            "Lets_meet_match_activity_lABEL";
    /**
     * Page position of each tab in the pager. These fields are static, so values changed in
     * initView stay set for later reads in the same process; whoLikeYou becomes -1 when its page
     * is not added.
     */
    public static int whoLikeYou = 0;
    public static int lastRoundState = 1;
    public static int matchesState = 2;
    @BindViewById(id = "relativelayout_tab")
    RelativeLayout mRelativeLayoutTab;
    @BindViewById(id = "SyncHorizontalScrollView")
    SyncHorizontalScrollView mSyncHorizontalScrollView;
    @BindViewById(id = "imageview_nav_left")
    ImageView mImageViewNavLeft;
    @BindViewById(id = "imageview_nav_right")
    ImageView mImageViewNavRight;
    @BindViewById(id = "imageview_nav_indicator")
    ImageView mImageViewNavIndicator;
    @BindViewById(id = "topRg")
    RadioGroup mBottomRadioGroup;
    @BindViewById(id = "rbLastround")
    RadioButton mRadioButtonLastRound;
    @BindViewById(id = "rbmatch")
    RadioButton mRadioButtonMatches;
    @BindViewById(id = "rbWholikesyou")
    RadioButton mRBWhoLikesYou;
    @BindViewById(id = "browser_viewpager")
    ViewPager mViewPager;
    LetsMeetMatchesFragment3 mLetsMeetMatchesFragment;
    LetsMeetLastRoundFragment mLetsMeetLastRoundFragment;
    List<Fragment> mFragmentsList = new ArrayList<>(3);
    FixedSpeedScroller mScroller;
    /**
     * Width in pixels of one tab slot, which is also the distance the indicator moves per page.
     */
    int indicatorWidth;
    /**
     * Set by onPageScrollStateChanged: false while the user drags, true once the pager is idle
     * again.
     */
    boolean isScrollStateChangedFinished = false;
    /**
     * Current x offset of the indicator, used as the start point of the next slide animation.
     */
    int currentIndicatorLeft = 0;
    private int mLab = 0;

    @Override
    protected void initUI() {
        // Defaults to 0 when the extra is absent. That opens the who-likes-you page, or the
        // last-round page once the indices have been shifted down.
        int lab = getIntent().getIntExtra(LET_SMEET_MATCHACTIVITY_LABEL, 0);
        mLab = lab;
        initView(this);
    }

    private void initView(final Context context) {

        mToolbar.setTitle(R.string.who_you_like);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mLetsMeetLastRoundFragment = new LetsMeetLastRoundFragment();
        mLetsMeetMatchesFragment = new LetsMeetMatchesFragment3();

        // With the is_stuff_app flag the who-likes-you page is dropped, so the other two pages
        // move down one position and its tab is hidden. The index fields must change before the
        // list is read and before the label is mapped to a tab.
        if (getResources().getBoolean(R.bool.is_stuff_app)) {
            whoLikeYou = -1;
            lastRoundState = 0;
            matchesState = 1;
            mRBWhoLikesYou.setVisibility(View.GONE);
        } else {
            mFragmentsList.add(new LetsMeetWhoLikesYouFragment());
        }
        // The order of adds must match the index fields: who-likes-you (if present), then last
        // round, then matches.
        mFragmentsList.add(mLetsMeetLastRoundFragment);
        mFragmentsList.add(mLetsMeetMatchesFragment);


        // One slot per page across the full screen width; for example 1080 px over 3 pages gives
        // 360 px, or 540 px over 2 pages.
        indicatorWidth = dm.widthPixels / mFragmentsList.size();
        ViewGroup.LayoutParams cursor_Params = mImageViewNavIndicator
                .getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        mImageViewNavIndicator.setLayoutParams(cursor_Params);

        mSyncHorizontalScrollView.initParams((Activity) context,
                mRelativeLayoutTab, mImageViewNavLeft, mImageViewNavRight);
        FragmentStatePagerAdapter adapter = new FragmentPagerAdapter(
                getSupportFragmentManager(), mFragmentsList);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);

        mViewPager.setOnPageChangeListener(this);
        mBottomRadioGroup.setOnCheckedChangeListener(this);

        // Picks the starting tab from the label; a label that matches no index falls back to last
        // round.
        int checkID = R.id.rbLastround;
        if (mLab == whoLikeYou)
            checkID = R.id.rbWholikesyou;
        else if (mLab == matchesState)
            checkID = R.id.rbmatch;
        else if (mLab == lastRoundState)
            checkID = R.id.rbLastround;
        // setCurrentItem does not report onPageSelected when the page is already current (for
        // example label 0 with the pager already at 0). In that case it is called by hand so the
        // indicator, tab colours and title still get drawn.
        int previousItem = mViewPager.getCurrentItem();
        onCheckedChanged(mBottomRadioGroup, checkID);
        if (mViewPager.getCurrentItem() == previousItem)
            onPageSelected(previousItem);
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Sets result code 1 before finishing, the same as the close button handler.
                setResult(1);
                finish();
                break;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @OnClickEvent(ids = "close_normal")
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_normal) {
            setResult(1);
            finish();
            return;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // The target offset is slot width times index; for example index 2 at 360 px slides to 720
        // px.
        int tempLeftMove = indicatorWidth * index;
        TranslateAnimation animation = new TranslateAnimation(
                currentIndicatorLeft, tempLeftMove, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        // Fill-after keeps the indicator drawn at the end position, because the animation does not
        // move the view itself. currentIndicatorLeft then records that position as the next start.
        animation.setFillAfter(true);
        mImageViewNavIndicator.startAnimation(animation);
        currentIndicatorLeft = tempLeftMove;

        mSyncHorizontalScrollView.smoothScrollTo(tempLeftMove, 0);
        // All tabs are reset to the common colour before the selected one gets the theme colour.
        mRadioButtonLastRound.setTextColor(getResources().getColor(
                R.color.text_common));
        mRadioButtonMatches.setTextColor(getResources().getColor(
                R.color.text_common));
        mRBWhoLikesYou.setTextColor(getResources().getColor(R.color.text_common));
        // When whoLikeYou is -1 this branch cannot match, because pager indices start at 0.
        if (index == whoLikeYou) {
            mToolbar.setTitle(R.string.who_likes_you);
            mRBWhoLikesYou.setTextColor(getResources().getColor(R.color.text_theme));
        } else if (index == lastRoundState) {
            mToolbar.setTitle(R.string.who_you_like);
            mRadioButtonLastRound.setTextColor(getResources().getColor(
                    R.color.text_theme));
        } else if (index == matchesState) {
            mToolbar.setTitle(R.string.Matches);
            mRadioButtonMatches.setTextColor(getResources().getColor(
                    R.color.text_theme));
            // Opening the matches page posts a RED_POINT_RESPONSE event with LetsmeetPoint set to 0,
            // to clear its red point.
            RedPointServiceEvent event = new RedPointServiceEvent();
            event.type = RedPointServiceEvent.RED_POINT_RESPONSE;
            event.LetsmeetPoint = 0;
            EventUtils.post(event);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {// = 1
            isScrollStateChangedFinished = false;// 表示正在滑动中
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {// =0
            isScrollStateChangedFinished = true;// 表示pagerview 的滑动状态结束了
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Acts only if the checked id belongs to this group. Each tab id maps to its current page
        // index, and the pager calls back onPageSelected when the page actually changes.
        if (group.findViewById(checkedId) != null) {
            if (checkedId == R.id.rbLastround) {
                mViewPager.setCurrentItem(lastRoundState);
            } else if (checkedId == R.id.rbmatch) {
                mViewPager.setCurrentItem(matchesState);
            } else if (checkedId == R.id.rbWholikesyou) {
                mViewPager.setCurrentItem(whoLikeYou);
            }
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    }

}
