/*
 * Shows a user's profile screen. Once the base class reports a loaded profile, it fills a tabbed
 * indicator pager, enables the message and favorite icons, and places the public album fragment in
 * the album container. When the profile has private pictures, a toolbar item appears that opens a
 * drop-down of album options; picking one hides the current album fragment and shows or adds the
 * chosen one in a single transaction. Favorite add and delete callbacks disable the favorite icon
 * while a request runs, and clicks are routed to inherited actions. initUI must run before
 * requestProfileSuccess, because the pager and popup it builds are used there.
 */
package com.ralrofen.sociality.userprofile.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.lib.widget.SpinnerPopWindow;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.activity.profilebase.UserProfileBaseActivity;
import com.ralrofen.sociality.userprofile.adapter.SwitchAlbumSpinnerAdapter;
import com.ralrofen.sociality.userprofile.adapter.UserProfileAdapter;
import com.ralrofen.sociality.userprofile.fragment.LuxuryAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.PrivacyAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.PublicAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.Arrays;

@BindLayoutById(layoutId = "activity_user_profile")
public class UserProfileActivity extends UserProfileBaseActivity implements IntentExtraDataKeyConfig, IndicatorViewPager.OnIndicatorPageChangeListener {

    /**
     * Keys that openAlbum matches to decide which album fragment to show.
     */
    private static final String ALBUM_TYPE_PUBLIC = "public";

    private static final String ALBUM_TYPE_PRIVATE = "private";

    private static final String ALBUM_TYPE_LUXURY = "luxury";

    @BindViewById(id = "indicator")
    private FixedIndicatorView mFixedIndicatorView;

    @BindViewById(id = "user_profile_info_viewPager")
    private YourScrollableViewPager vpUserProfileInfo;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "ivMessage")
    private ImageView ivMessage;

    @BindViewById(id = "ivWink")
    private ImageView ivWink;

    @BindViewById(id = "ivFavorite")
    private ImageView ivFavorite;

    @BindViewById(id = "btnSendMessage")
    Button btnSendMessage;

    @BindViewById(id = "divider2")
    private View tabDivider;

    private IndicatorViewPager mIndicatorViewPager;

    /**
     * Read by onPrepareOptionsMenu. It is set true only in requestProfileSuccess, when private
     * pictures exist, and is never reset here.
     */
    private boolean isShowSwitchMenu = false;
    private LuxuryAlbumFragment mLuxuryAlbumFragment;
    private PrivacyAlbumFragment mPrivacyAlbumFragmentTaurus;
    private PublicAlbumFragment mUserProfilePublicFragment;

    /**
     * The fragment currently visible in the album container; openAlbum hides it before showing
     * another.
     */
    private AlbumBaseFragment currAlbumFragment;
    private SpinnerPopWindow mSwitchAlbumPopWindow;
    /**
     * The popup row last marked as selected, kept so that its highlight can be cleared on the next
     * pick.
     */
    private View lastAlbumOptionView;
    /**
     * Popup width in dp, converted to pixels for setWidth; onOptionsItemSelected also subtracts it
     * from the pixel screen width to place the popup.
     */
    public final static float SUBMENU_WIDTH = 200F;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_switch_album, menu);
        // Keeps the inflated menu in the inherited menu_2 field.
        menu_2 = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The popup opens only after the profile has loaded; before that, a tap on the switch item
        // falls through to super. Example: with a 1080 px screen the x offset is 1080 − 200 − 40 =
        // 840, and the y offset is −15 dp converted to pixels, which lifts the popup slightly over
        // the toolbar.
        if (item.getItemId() == R.id.action_switch_album && isProfileLoaded) {
            //handle action only when profile is loaded
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            mSwitchAlbumPopWindow.showAsDropDown(mToolbar, (int) (screenWidth - SUBMENU_WIDTH - 40), (int) ViewUtil.dip2px(mContext, -15));
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after invalidateOptionsMenu in requestProfileSuccess, so the item becomes
        // visible once isShowSwitchMenu turns true.
        if (isShowSwitchMenu) {
            menu.findItem(R.id.action_switch_album).setVisible(true);
        } else {
            menu.findItem(R.id.action_switch_album).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(userProfileItemBean.getUsername());
    }

    @Override
    protected void initUI() {
        // The progress view is handed to the base class before super.initUI(); the Aries screen
        // uses the same order.
        setProgressCombineView(mProgressCombineView);
        super.initUI();
        initSwitchAlbumPopup();
        // A deleted profile gets no send-message button.
        if (isProfileDelete) {
            btnSendMessage.setVisibility(View.GONE);
        } else {
            btnSendMessage.setVisibility(View.VISIBLE);
        }
        // Only the pager is built here; its adapter is set later in requestProfileSuccess, once
        // profile data exists.
        mIndicatorViewPager = new IndicatorViewPager(mFixedIndicatorView, vpUserProfileInfo);
    }

    private void initSwitchAlbumPopup() {
        // Each option string is split on "_" and its second segment is used both as the title and
        // as the match key. An entry without "_" would make index 1 throw
        // ArrayIndexOutOfBoundsException.
        final String[] switchAlbumOptionArray = getResources().getStringArray(R.array.switchAlbumOptions);
        final SwitchAlbumSpinnerAdapter adapter = new SwitchAlbumSpinnerAdapter(this, Arrays.asList(switchAlbumOptionArray));
        mSwitchAlbumPopWindow = new SpinnerPopWindow(mActivity, adapter, false);
        mSwitchAlbumPopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous row's text selection and check mark before marking the
                // tapped row.
                if (lastAlbumOptionView != null) {
                    TextView tvLastOption = (TextView) lastAlbumOptionView.findViewById(R.id.tvContent);
                    tvLastOption.setSelected(false);
                    ImageView ivSelected = (ImageView) lastAlbumOptionView.findViewById(R.id.ivSelected);
                    ivSelected.setVisibility(View.INVISIBLE);
                }
                TextView tvOption = (TextView) view.findViewById(R.id.tvContent);
                tvOption.setSelected(true);
                ImageView ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
                ivSelected.setVisibility(View.VISIBLE);
                lastAlbumOptionView = view;
                String sortType = switchAlbumOptionArray[position].split("_")[1];
                mCustomTitle.setText(sortType);
                // The picked segment is compared with the second segment of the public and private
                // option resources. A match sets adapter.selectedIndex to 0 or 1 and opens that
                // album; any other option changes only the title and the row highlight.
                String[] publicConfig = mResources.getString(R.string.switch_Album_Options_public).split("_");
                String[] privateConfig = mResources.getString(R.string.switch_Album_Options_private).split("_");
                if (sortType.equals(publicConfig[1])) {
                    adapter.selectedIndex = 0;
                    openAlbum(ALBUM_TYPE_PUBLIC);
                } else if (sortType.equals(privateConfig[1])) {
                    adapter.selectedIndex = 1;
                    openAlbum(ALBUM_TYPE_PRIVATE);
                }
            }
        });
        mSwitchAlbumPopWindow.setWidth((int) ViewUtil.dip2px(this, SUBMENU_WIDTH));
        mSwitchAlbumPopWindow.setContentViewBackgroud(R.drawable.bg_switch_album_pop);
        mSwitchAlbumPopWindow.setListViewBackgroud(R.drawable.bg_null);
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
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            ivFavorite.setSelected(true);
        } else {
            ivFavorite.setSelected(false);
        }
    }

    @Override
    protected void requestProfileSuccess() {
        // Guards against the activity reference being gone when the request completes.
        if (mActivity != null) {
            // The switch menu appears only for a non-null, non-empty private picture list;
            // invalidateOptionsMenu makes onPrepareOptionsMenu run again.
            if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
                isShowSwitchMenu = true;
                invalidateOptionsMenu();
            }
            ivMessage.setEnabled(true);
            ivFavorite.setEnabled(true);
            // The public album is always shown first after a load.
            openAlbum(ALBUM_TYPE_PUBLIC);
            UserProfileAdapter userProfileAdapter = new UserProfileAdapter(mContext, getSupportFragmentManager(), userProfileItemBean, userProfileBean);
            mIndicatorViewPager.setAdapter(userProfileAdapter);
            // Keeps up to three pages on each side of the current one alive.
            mIndicatorViewPager.setPageOffscreenLimit(3);
            // Page changes call onIndicatorPageChange, which requests a new layout of the pager.
            mIndicatorViewPager.setOnIndicatorPageChangeListener(this);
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

    /**
     * Works in one transaction. It hides the current fragment, then creates each album fragment
     * only once via getInstance and adds it to lnlAlbum; later calls just show the existing
     * instance. Example: public → private → public adds public, hides it and adds private, then
     * hides private and shows the kept public fragment. An unmatched type only hides the current
     * fragment and leaves currAlbumFragment unchanged.
     */
    private void openAlbum(String type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currAlbumFragment != null) {
            transaction.hide(currAlbumFragment);
        }
        if (type.equals(ALBUM_TYPE_PUBLIC)) {
            if (mUserProfilePublicFragment == null) {
                mUserProfilePublicFragment = PublicAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mUserProfilePublicFragment);
            } else {
                transaction.show(mUserProfilePublicFragment);
            }
            currAlbumFragment = mUserProfilePublicFragment;
        } else if (type.equals(ALBUM_TYPE_PRIVATE)) {
            if (mPrivacyAlbumFragmentTaurus == null) {
                mPrivacyAlbumFragmentTaurus = PrivacyAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mPrivacyAlbumFragmentTaurus);
            } else {
                transaction.show(mPrivacyAlbumFragmentTaurus);
            }
            currAlbumFragment = mPrivacyAlbumFragmentTaurus;
        } else if (type.equals(ALBUM_TYPE_LUXURY)) {
            if (mLuxuryAlbumFragment == null) {
                mLuxuryAlbumFragment = LuxuryAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mLuxuryAlbumFragment);
            } else {
                transaction.show(mLuxuryAlbumFragment);
            }
            currAlbumFragment = mLuxuryAlbumFragment;
        }
        // Commits even after the activity state has been saved, at the cost of the change possibly
        // being dropped on restore.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Send button and message icon share openMessage; btnBrowse opens the match screen and then
     * closes this one.
     */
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

    /**
     * The icon stays disabled while the add request runs, which blocks repeat taps until success
     * re-enables it.
     */
    @Override
    protected void addFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void addFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    public void onIndicatorPageChange(int position, int positionOffset) {
        // Asks the pager for a fresh measure and layout pass on every page change.
        vpUserProfileInfo.requestLayout();
    }
}
