/*
 * Shows another user's profile screen in this layout variant. Once the base class has loaded the
 * profile, requestProfileSuccess chooses which album tabs to reveal, re-enables the action
 * buttons, opens the public album, fills every text row from the profile and about beans, and
 * requests the user's latest activity entry. Album fragments are created on first use and kept
 * afterwards, and currAlbumFragment records the visible one so openAlbum can hide it on the next
 * switch. Favorite and wink icons mirror "1"/other status flags, and the favorite icon is disabled
 * while an add or remove is in progress.
 */
package com.ralrofen.sociality.userprofile.activity.taurus;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityListBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityUserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBasicsBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.activity.profilebase.UserProfileBaseActivity;
import com.ralrofen.sociality.userprofile.fragment.LuxuryAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.PrivacyAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.PublicAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: UserProfile Taurus页面构建.金牛条件下的Profile配置.
 */
@BindLayoutById(layoutId = "activity_user_profile_taurus")
public class UserProfileActivityTaurus extends UserProfileBaseActivity implements IntentExtraDataKeyConfig {

    @BindViewById(id = "lnlHeadLine")
    private LinearLayout lnlHeadLine;
    @BindViewById(id = "ivActivityPic")
    private SimpleDraweeView ivActivityPic;
    @BindViewById(id = "lnlMoreActivity")
    private LinearLayout lnlMoreActivity;
    @BindViewById(id = "tvActivityTitle")
    private TextView tvActivityTitle;
    @BindViewById(id = "tvActivityDesc")
    private TextView tvActivityDesc;
    @BindViewById(id = "tvLookingFor")
    private TextView tvLookingFor;
    @BindViewById(id = "tvAboutMe")
    private TextView tvAboutMe;
    @BindViewById(id = "tvAboutMyMatch")
    private TextView tvAboutMyMatch;
    @BindViewById(id = "lnlFirstDate")
    private LinearLayout lnlFirstDate;
    @BindViewById(id = "tvFirstDateIdeas")
    private TextView tvFirstDateIdeas;
    @BindViewById(id = "lnlLivingWith")
    private LinearLayout lnlLivingWith;
    @BindViewById(id = "tvLivingWith")
    private TextView tvLivingWith;
    @BindViewById(id = "lnlPositiveFor")
    private LinearLayout lnlPositiveFor;
    @BindViewById(id = "tvPositiveFor")
    private TextView tvPositiveFor;
    @BindViewById(id = "tvEthnicity")
    private TextView tvEthnicity;
    @BindViewById(id = "tvHeight")
    private TextView tvHeight;
    @BindViewById(id = "tvBodyType")
    private TextView tvBodyType;
    @BindViewById(id = "tvHairColor")
    private TextView tvHairColor;
    @BindViewById(id = "lnlExperience")
    private LinearLayout lnlExperience;
    @BindViewById(id = "tvExperience")
    private TextView tvExperience;
    @BindViewById(id = "rbPrivateAlbum")
    private RadioButton priRadButton;
    @BindViewById(id = "rbLuxuryAlbum")
    private RadioButton luxRadButton;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "pcvActivity")
    private ProgressCombineView pcvActivity;

    @BindViewById(id = "ivVerify")
    private ImageView ivVerify;            //收入认证标志
    @BindViewById(id = "ivGolden")         //是否 golden
    private ImageView ivGolden;
    @BindViewById(id = "ivMessage")        //新消息ImageView
    private ImageView ivMessage;
    @BindViewById(id = "ivOnLine")        //名字后面online / offline 的标识.
    private ImageView ivOnLine;
    @BindViewById(id = "ivFavorite")        //Favorite 按钮显示.
    private ImageView ivFavorite;
    @BindViewById(id = "ivWink")     //Wink
    private ImageView ivWink;
    @BindViewById(id = "rgAlbum")
    private RadioGroup rgAlbum; //相册的类型.
    /**
     * The album fragment shown most recently; null until openAlbum first runs, and hidden at the
     * start of the next switch.
     */
    private AlbumBaseFragment currAlbumFragment;
    /**
     * Keys passed from the radio listener and requestProfileSuccess to openAlbum, matched with
     * equals.
     */
    private static final String ALBUM_TYPE_PUBLIC = "public";
    private static final String ALBUM_TYPE_PRIVATE = "private";
    private static final String ALBUM_TYPE_LUXURY = "luxury";
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;       //明显示用户的名字
    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;       //用户的年龄、性别、感情状态与地域
    @BindViewById(id = "tvHeadline")
    private TextView tvHeadline;       //headline的显示
    @BindViewById(id = "ll_each_other")
    private LinearLayout ll_each_other; //Each Other Like

    /**
     * Each album fragment is built from the loaded beans the first time its tab opens, then kept
     * and only shown or hidden on later switches.
     */
    private PublicAlbumFragment mUserProfilePublicFragment;
    private PrivacyAlbumFragment mPrivacyAlbumFragmentTaurus;
    private LuxuryAlbumFragment mLuxuryAlbumFragment;
    /**
     * Shared lookup that turns stored profile codes into display text.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * The title comes from userProfileItemBean, so that bean must already be set when the top bar
     * is built.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(userProfileItemBean.getUsername());
    }

    @Override
    protected void initUI() {
        // Hands this page's progress view to the base class before super.initUI() runs.
        setProgressCombineView(mProgressCombineView);
        // A resource flag turns off the living-with row for this build.
        if (!mResources.getBoolean(R.bool.profile_living_with)) { //隐藏Living with
            lnlLivingWith.setVisibility(View.GONE);
        }
        super.initUI();
        initAlbumTab();
    }

    private void initAlbumTab() {
        // Maps each radio button id to an album type; ids not listed here open nothing.
        rgAlbum.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbPublicAlbum) {
                    openAlbum(ALBUM_TYPE_PUBLIC);
                } else if (checkedId == R.id.rbPrivateAlbum) {
                    openAlbum(ALBUM_TYPE_PRIVATE);
                } else if (checkedId == R.id.rbLuxuryAlbum) {
                    openAlbum(ALBUM_TYPE_LUXURY);
                }
            }
        });
    }

    /**
     * The favorite icon stays disabled from the start of a remove request until it succeeds, so it
     * cannot be pressed twice in that time.
     */
    @Override
    protected void delFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void delFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    /**
     * Only the value "1" selects the favorite icon, and any other value clears it. The mutual-like
     * check is written so that a null value hides the row instead of failing.
     */
    @Override
    protected void showFavorite() {
        ivFavorite.setEnabled(true);
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            ivFavorite.setSelected(true);
        } else {
            ivFavorite.setSelected(false);
        }
        if ("1".equals(userProfileBean.getStatus().getMutually_like())) {
            ll_each_other.setVisibility(View.VISIBLE);//Each Other Like
        } else {
            ll_each_other.setVisibility(View.GONE);
        }

    }

    /**
     * Runs after the profile has loaded. It reveals the album tabs, re-enables the message and
     * favorite icons, opens the public album, fills the profile text, and then requests the
     * activity list. openAlbum has to run after userProfileBean is set, because new album
     * fragments are built from it.
     */
    @Override
    protected void requestProfileSuccess() {
        // When mActivity is null the method returns before touching any view.
        if (mActivity == null) {
            return;
        }
        boolean has_privacy = false;
        boolean has_luxury = false;
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            has_privacy = true;
        }
        // The luxury tab needs the feature flag, a non-empty extra-pictures map, and a non-empty
        // list stored under key "9". That entry is cast to LinkedList.
        if (getResources().getBoolean(R.bool.app_support_luxury_show)
                && userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().size() > 0) {
            if (((LinkedList) userProfileBean.getExtra_pictures().get("9")).size() > 0) {
                has_luxury = true;
            }
        }
        // This is the only place that changes the visibility of the album group and the private
        // and luxury buttons. It only ever shows them; the layout decides their starting state.
        if (has_privacy || has_luxury) {
            rgAlbum.setVisibility(View.VISIBLE);
        }
        if (has_privacy) {
            priRadButton.setVisibility(View.VISIBLE);
        }
        if (has_luxury) {
            luxRadButton.setVisibility(View.VISIBLE);
        }
        //设置消息发送按钮的可点击属性.
        ivMessage.setEnabled(true);
        //设置Favorite可点击属性
        ivFavorite.setEnabled(true);
        //数据加载成功,显示被选中的相册.
        openAlbum(ALBUM_TYPE_PUBLIC);
        //成功之后,初始化所有数据.初始化预想页面的所有UI
        initProfileInfo();
        //然后进行Activity页面数据的请求.
        initActivity();
    }

    @Override
    protected void showWink() {
        // Only "1" marks the wink icon as selected.
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ivWink.setSelected(true);
        } else {
            ivWink.setSelected(false);
        }
    }

    /**
     * Hides the current fragment, then adds the requested one to lnlAlbum on first use or shows
     * the kept instance, all in one transaction. For example, opening private for the first time
     * while public is shown hides public and adds private. Going back to public hides private and
     * shows the same public instance. commitAllowingStateLoss lets the commit go through even
     * after the activity has saved its state.
     */
    private void openAlbum(String type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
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
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fills the header and about rows from userProfileItemBean and userProfileBean. Optional rows
     * are hidden when their data is empty or their feature flag is off, and required text falls
     * back to the Please_ask_me string.
     */
    private void initProfileInfo() {
        //设置名字.
        tvUserName.setText(userProfileItemBean.getUsername());

        //设置是否golden
        ivGolden.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
        //收入认证
        ivVerify.setVisibility(
                ("1".equals(userProfileItemBean.getIncome_verify()) && mContext.getResources().getBoolean(R.bool
                        .app_is_mm)) ? View.VISIBLE : View.GONE);
        //用户的位置.
        showUserRegion(userProfileBean, userProfileItemBean);
        //looking for .
        UserProfileAboutBean aBean = userProfileBean.getAbout();
        String looking_for = mMustacheManager.getLookingFor().getData(aBean.getLooking_for(), 1);
        // temp stays the literal " " unless a match gender is set, and the reference check below
        // uses that to decide whether a comma follows. For example, match gender "3" with ages 25
        // and 35 gives "<seeking> Men, Women <ages> 25 - 35, for <looking_for>". With no gender it
        // gives "<seeking>  for <looking_for>".
        String temp = " ";
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getMatch_gender())) {
            // The match gender must be an integer string, because it is parsed with
            // Integer.parseInt.
            String sexSeeking = getSeekingValue(Integer.parseInt(userProfileBean.getAbout().getMatch_gender()));
            String Min_age = getString(R.string.label_ages) + " ";
            temp = " " + sexSeeking + " " + Min_age + aBean.getMatch_age_min() + " - " + aBean.getMatch_age_max();
        }

        String seekingStringFlag = getString(R.string.seeking);
        String seeking = seekingStringFlag + temp + (temp == " " ? "" : ",") + " for " + looking_for;
        // The spans cover only the leading seeking label, turning it black and 18dp; the rest
        // keeps the view's own style.
        int position = seekingStringFlag.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(seeking);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, position, Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(18, true), 0, position, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvLookingFor.setText(builder);
        //Headline
        if (!TextUtils.isEmpty(aBean.getHeadline())) {
            tvHeadline.setText(aBean.getHeadline());
        } else {
            lnlHeadLine.setVisibility(View.GONE);
        }
        tvAboutMe.setText(TextUtils.isEmpty(aBean.getAbout_me()) ? getResources().getString(R.string.Please_ask_me) : aBean.getAbout_me());
        tvAboutMyMatch.setText(TextUtils.isEmpty(aBean.getAbout_my_match()) ? getResources().getString(R.string.Please_ask_me) : aBean.getAbout_my_match());
        // An empty first-date idea hides its row, while empty about texts fall back to
        // Please_ask_me.
        if (!TextUtils.isEmpty(aBean.getFirstidea())) {
            tvFirstDateIdeas.setText(aBean.getFirstidea());
        } else {
            lnlFirstDate.setVisibility(View.GONE);
        }
        //Disability
        if (!TextUtils.isEmpty(aBean.getDisability())) {
            // The disability code is parsed as an integer and expanded into all matching labels,
            // joined with ",". A default string is passed for the case where nothing matches. The
            // result is shown in the living-with row.
            String tempLivingWith = mMustacheManager.getDisability().
                    getMustacheDataAll(Integer.parseInt(aBean.getDisability()), ",",
                            mContext.getResources().getString(R.string.browse_default_living_with_value));
            tvLivingWith.setText(tempLivingWith);
        } else {
            tvLivingWith.setText(mResources.getString(R.string.Please_ask_me));
        }

        //positive for
        if (getResources().getBoolean(R.bool.app_support_positive_for)) {
            // When the positive-for feature is off, the whole row is hidden.
            tvPositiveFor.setText(mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for()));
        } else {
            lnlPositiveFor.setVisibility(View.GONE);
        }
        //ethnicity height bodytype haircolor
        UserProfileBasicsBean userProfileBasicsBean = userProfileBean.getDetail().getBasics();
        // When the basics bean is null, these four views keep their layout text.
        if (userProfileBasicsBean != null) {
            tvEthnicity.setText(mMustacheManager.getEthnicity().getData(userProfileBasicsBean.getEthnicity()));
            tvHeight.setText(mMustacheManager.getHeight().getData(userProfileBasicsBean.getHeight()));
            tvHairColor.setText(mMustacheManager.getHairColor().getData(userProfileBasicsBean.getHair_color()));
            tvBodyType.setText(mMustacheManager.getBodyType().getData(userProfileBasicsBean.getBody_type()));
        }
        //learned experience
        if (userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null &&
                !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience()) &&
                getResources().getBoolean(R.bool.app_support_experience)) {
            // The experience row is shown only when detail, other and the text are all present and
            // the experience flag is on; in every other case the row is hidden.
            tvExperience.setText(userProfileBean.getDetail().getOther().getLearned_from_experience());
        } else {
            lnlExperience.setVisibility(View.GONE);
        }
        //在线状态.
        if (userProfileItemBean.getOnline() != null) {
            // When the online value is null the icon keeps its layout visibility; otherwise only
            // "1" shows it.
            ivOnLine.setVisibility(userProfileItemBean.getOnline().equals("1") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Splits the match-gender number greedily by 16, 2 and 1, which map to Couple, Men and Women.
     * For each divisor that fits, it adds that label and keeps the remainder. For example, 3 gives
     * 3/16=0, then 3/2=1 (remainder 1, "Men"), then 1/1=1 ("Women"), so "Men, Women". A value of 0
     * or below returns "".
     */
    private String getSeekingValue(int total) {
        String seekingFor = "";
        int[] seekingArry = new int[]{16, 2, 1};
        String[] sexString = new String[]{mResources.getString(R.string.Couple),
                mResources.getString(R.string.Men), mResources.getString(R.string.Women)};
        if (total > 0) {
            int len = seekingArry.length;
            for (int i = 0; i < len; i++) {
                if (total / seekingArry[i] > 0) {
                    total = total % seekingArry[i];
                    seekingFor += sexString[i] + ", ";
                }
            }
        } else if (total == 0) {
            seekingFor = "";
        }
        // Removes the separator left after the last label.
        if (seekingFor.endsWith(", ")) {
            seekingFor = seekingFor.substring(0, seekingFor.length() - 2);
        }
        return seekingFor;
    }

    /**
     * Shows the looked-up item for this type and value, or Please_ask_me when the lookup returns
     * an empty result.
     */
    private void showDetail(TextView textView, int type, String value) {
        textView.setText(TextUtils.isEmpty(MustacheData.getDataItem(mActivity, type, value)) ?
                getResources().getString(R.string.Please_ask_me) : MustacheData.getDataItem(mActivity, type, value));
    }

    /**
     * Builds "age, gender, status | address". For example, age "30", gender "1" and status
     * "Single" give "30, <Woman>,  Single | <address>". Gender "1" is Woman, "2" is Man, and any
     * other non-empty value is Couple. The status is left out when the gender is empty. An empty
     * status or "-" adds a space instead.
     */
    private void showUserRegion(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
            buffer.append(userProfileItemBean.getAge() + ", ");
        }
        String gender = userProfileItemBean.getGender();
        if (!TextUtils.isEmpty(gender)) {
            buffer.append(gender.equals("1") ? mResources.getString(R.string.Woman) :
                    (gender.equals("2") ? mResources.getString(R.string.Man) : mResources.getString(R.string.Couple)));
        }
        /*拼装status.*/
        UserProfileAboutBean aBean = userProfileBean.getAbout();
        // The empty-string argument is the value returned when there is no match, which leads to
        // the space branch below.
        String status_for = mMustacheManager.getRelationshipStatus().getData(aBean.getRelationship_status(), "");
        if (!TextUtils.isEmpty(status_for)) {
            if (!status_for.equals("-")) {
                buffer.append(TextUtils.isEmpty(gender) ? "" : ", " + status_for);
            } else {
                buffer.append(" ");
            }
        } else {
            buffer.append(" ");
        }
        buffer.append(" | ");
        buffer.append(StringFormatUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(),
                userProfileItemBean.getCity()));
        tvUserRegion.setText(buffer);
    }

    /*-----------------------------ACTIVITY页面-----------------------------------------------*/
    private void initActivity() {
        // When the luxury feature is off, the type filter is passed as null instead of these
        // codes.
        String[] activityType = new String[]{"2", "11", "12", "21", "31", "46", "47", "53"};
        if (!getResources().getBoolean(R.bool.app_support_luxury_show)) {
            activityType = null;
        }
        // Requests the activity list for this user and handles the first entry in the callback.
        RequestHelper.getActivityList(httpHelper, "" + userId, activityType, "", -1, "", 0, 1, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // An empty response body leaves pcvActivity and the activity row as they are.
                if (!TextUtils.isEmpty(result)) {
                    ActivityListBean activityListBean = JSONObject.parseObject(result, ActivityListBean.class);
                    List<ActivityUserProfileBean> list = activityListBean.getRes();
                    if (list != null) {
                        if (list.size() > 0) {
                            pcvActivity.showContent();
                            // Only the first returned entry is shown.
                            ActivityUserProfileBean activityUserProfileBean = list.get(0);
                            String title = activityUserProfileBean.getActivity_title();
                            // Titles that contain "new photo" are replaced with the localized
                            // upload string.
                            if (title.contains("new photo")) {
                                //多语言支持.
                                tvActivityTitle.setText(R.string.Upload_a_new_photo_activity);
                            } else {
                                tvActivityTitle.setText(title);
                            }
                            // The description is hidden when it is null, empty, or equal (ignoring
                            // case) to either the localized or the English photo-upload phrase, so
                            // that text is not repeated under the title.
                            if (activityUserProfileBean.getActivity_desc() == null || "".equals(activityUserProfileBean.getActivity_desc()) ||
                                    activityUserProfileBean.getActivity_desc().equalsIgnoreCase(mResources.getString(R.string.Upload_a_new_photo_activity))
                                    || activityUserProfileBean.getActivity_desc().equalsIgnoreCase("uploaded new photos")) {
                                tvActivityDesc.setVisibility(View.GONE);
                            } else {
                                tvActivityDesc.setVisibility(View.VISIBLE);
                                tvActivityDesc.setText(activityUserProfileBean.getActivity_desc());
                            }
                            //判断有图片,显示图片没有图片, 就不显示View,
                            PictureBean pictureBean = null;
                            // The first new image, if any, is loaded as a medium crop; with no
                            // image the picture view is hidden.
                            if (activityUserProfileBean.getNew_images().size() > 0) {
                                pictureBean = activityUserProfileBean.getNew_images().get(0);
                            }
                            if (pictureBean != null) {
                                PhotoLoader.setCropPictureMedium(ivActivityPic, pictureBean.getPicture(), null, null);
                            } else {
                                ivActivityPic.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty list shows the custom state and hides the link to more
                            // activity; a null list below does the same.
                            pcvActivity.showCustom();//显示默认值,隐藏某些控件
                            lnlMoreActivity.setVisibility(View.GONE);
                        }
                    } else {
                        pcvActivity.showCustom();//显示默认值,隐藏某些控件
                        lnlMoreActivity.setVisibility(View.GONE);
                    }
                }
            }

            // A server error leaves the activity section unchanged.
            @Override
            public void onError(ErrorBean errorBean) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);

            }
        });
    }
    /*------------------------------ACTIVITY-------------------------------------------------*/

    @OnClickEvent(ids = {"lnlDetailProfiles", "lnlMoreActivity"})
    public void onClickEvent(View view) {
        // Both links are ignored until the inherited isProfileLoaded flag is true, because they
        // pass the loaded beans on.
        if (!isProfileLoaded) {
            return;
        }
        int id = view.getId();
        // The detail screen receives the full profile bean. The activity screen receives the item
        // bean under "user_profile_item", the key UserProfileActivityActivityTaurus reads.
        if (id == R.id.lnlDetailProfiles) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile", userProfileBean);
            ActivityUtils.switchActivity(mContext, UserProfileDetailActivityTaurus.class, bundle);
        } else if (id == R.id.lnlMoreActivity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile_item", userProfileItemBean);
            ActivityUtils.switchActivity(mContext, UserProfileActivityActivityTaurus.class, bundle);
        }
    }

    @OnClickEvent(ids = {"ivMessage", "ivWink", "ivFavorite", "btnSendMessage", "btnBrowse"})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header message icon and the bottom send button both open the message screen.
        if (id == R.id.ivMessage || id == R.id.btnSendMessage) {
            openMessage(); //底部消息发送按钮的处理.
        } else if (id == R.id.ivWink) {
            wink(); //wink
        } else if (id == R.id.ivFavorite) {
            addDelFavorite();
        } else if (id == R.id.btnBrowse) {
            // Opens the match screen and then closes this profile.
            openMatch();
            finish();
        }
    }

    /**
     * Disabled from the start of an add request until it succeeds, matching the remove path.
     */
    @Override
    protected void addFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void addFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }
}
