/*
 * Fills the main profile page: the name and badges, a line with age, gender, relationship status
 * and location, a styled "seeking" sentence, and the free-text about sections. Two serialized
 * beans come in through the arguments set by getInstance. viewCreated reads both beans and stops
 * if either is missing. initView applies the living-with flag and then calls initProfileInfo,
 * which writes every view, with showUserRegion building the location line. The report button asks
 * the host activity to open its report popup on the root layout.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.activity.profilebase.UserProfileBaseActivity;

public class UserProfileFragment extends BaseFragment {

    /**
     * Each view field is bound to the layout view whose id name is given in BindViewById.
     */
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;

    @BindViewById(id = "ivGolden")
    private ImageView ivGolden;

    @BindViewById(id = "ivVerify")
    private ImageView ivVerify;

    @BindViewById(id = "ivOnLine")
    private ImageView ivOnLine;

    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;

    @BindViewById(id = "tvLookingFor")
    private TextView tvLookingFor;

    @BindViewById(id = "lnlHeadLine")
    private LinearLayout lnlHeadLine;

    @BindViewById(id = "tvHeadline")
    private TextView tvHeadline;

    @BindViewById(id = "tvAboutMe")
    private TextView tvAboutMe;

    @BindViewById(id = "tvAboutMyMatch")
    private TextView tvAboutMyMatch;

    @BindViewById(id = "lnlLivingWith")
    private LinearLayout lnlLivingWith;

    @BindViewById(id = "tvLivingWith")
    private TextView tvLivingWith;

    @BindViewById(id = "lnlFirstDate")
    private LinearLayout lnlFirstDate;

    @BindViewById(id = "tvFirstDateIdeas")
    private TextView tvFirstDateIdeas;
    @BindViewById(id = "lnlPositiveFor")
    private LinearLayout lnlPositiveFor;

    @BindViewById(id = "tvPositiveFor")
    private TextView tvPositiveFor;

    @BindViewById(id = "rlRootView")
    private RelativeLayout rlRootView;

    @BindViewById(id = "ibReport")
    private ImageButton ibReport;

    /**
     * Both beans are set only in viewCreated from the arguments. initView and every method it
     * calls assume both are non-null.
     */
    protected UserProfileItemBean userProfileItemBean;

    protected UserProfileBean userProfileBean;

    /**
     * Shared lookup tables that turn stored profile values, such as looking_for and gender, into
     * display text.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Factory that stores both beans in the arguments, so they are restored when the fragment is
     * recreated through its no-argument constructor.
     */
    public static UserProfileFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        UserProfileFragment mUserProfileFragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mUserProfileFragment.setArguments(bundle);
        return mUserProfileFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no arguments, both fields stay null, and the check below stops before any view is
        // touched.
        if(getArguments()!=null){
            userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
            userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
        }

        // If either bean is missing, every view keeps its layout defaults.
        if(userProfileBean==null||userProfileItemBean==null){
            return;
        }

        initView();
    }


    private void initView() {


        // This flag only hides the living-with row. initProfileInfo still sets its text
        // afterwards.
        if(!mResources.getBoolean(R.bool.profile_living_with)){
            lnlLivingWith.setVisibility(View.GONE);
        }

        initProfileInfo();
    }

    private void initProfileInfo() {

        tvUserName.setText(userProfileItemBean.getUsername());
        ivGolden.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
        // The verified badge appears only when income_verify is "1" and the app_is_mm flag is set.
        ivVerify.setVisibility("1".equals(userProfileItemBean.getIncome_verify())
                && mContext.getResources().getBoolean(R.bool.app_is_mm) ? View.VISIBLE : View.GONE);
        // A null online value leaves the online badge at its layout visibility. Only "1" shows it.
        if(userProfileItemBean.getOnline()!=null)
            ivOnLine.setVisibility(userProfileItemBean.getOnline().equals("1")?View.VISIBLE:View.GONE);

        showUserRegion(userProfileBean, userProfileItemBean);

        // The about bean is dereferenced without a check, so the profile must carry one.
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        String lookingFor = mMustacheManager.getLookingFor().getData(aboutBean.getLooking_for(), 1);
        // The literal " " marks that there is no match gender. The comma test below depends on
        // seekingFor still being this same object.
        String seekingFor = " ";

        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {

            String data = mMustacheManager.getMatchGender().getData(aboutBean.getMatch_gender(), 1);

            String s = getString(R.string.label_ages) + " ";
            // For example, gender text "Men", ages label "Ages" and range 25 to 35 give " Men,
            // Ages 25 - 35".
            seekingFor = " " + data + ", " + s + aboutBean.getMatch_age_min() +
                    " - " + aboutBean.getMatch_age_max();
        }

        String lookingForLabel =  getString(R.string.seeking);

        // != compares references, so it is false only while seekingFor still holds the literal.
        // With the example above and lookingFor "Friendship", the result is "Seeking Men, Ages 25
        // - 35, for Friendship". With no match gender, the result is "Seeking  for Friendship".
        String lookingForStr = lookingForLabel + seekingFor + (seekingFor!=" "?",":"")
                + " for " + lookingFor;

        // Both spans cover only the label, from 0 to its length, so just "Seeking" is black at
        // 18dp and the rest keeps the TextView style.
        int end = lookingForLabel.length();

        SpannableStringBuilder style=new SpannableStringBuilder(lookingForStr);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),0,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(18, true),0,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvLookingFor.setText(style);

        if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
            tvHeadline.setText(aboutBean.getHeadline());
        } else {
            lnlHeadLine.setVisibility(View.GONE);
        }

        // Empty about texts show "Please ask me", while an empty headline or first date idea hides
        // its whole row.
        tvAboutMe.setText(TextUtils.isEmpty(aboutBean.getAbout_me()) ? getResources().getString(R.string.Please_ask_me) : aboutBean.getAbout_me());

        tvAboutMyMatch.setText(TextUtils.isEmpty(aboutBean.getAbout_my_match()) ? getResources().getString(R.string.Please_ask_me) : aboutBean.getAbout_my_match());

        if (!TextUtils.isEmpty(aboutBean.getFirstidea())) {
            tvFirstDateIdeas.setText(aboutBean.getFirstidea());
        } else {

            lnlFirstDate.setVisibility(View.GONE);
        }

        // A non-empty disability value must be a decimal integer string, or parseInt throws. The
        // number is passed to getMustacheDataAll together with "," and the default living-with
        // text.
        if(!TextUtils.isEmpty(aboutBean.getDisability())){
            String tempLivingWith = mMustacheManager.getDisability().getMustacheDataAll(
                    Integer.parseInt(aboutBean.getDisability()), ",",
                    mContext.getResources().getString(R.string.browse_default_living_with_value));
            tvLivingWith.setText(tempLivingWith);
        }  else {

            tvLivingWith.setText(mResources.getString(R.string.Please_ask_me));
        }

        // positive_for is read through getAbout() again, which is the same bean as aboutBean.
        if(getResources().getBoolean(R.bool.app_support_positive_for))
            tvPositiveFor.setText(mMustacheManager.getBeenPositiveFor().
                    getData(userProfileBean.getAbout().getPositive_for()));
        else
            lnlPositiveFor.setVisibility(View.GONE);

    }

    /**
     * Builds "age, gender, status | place". For example, age "30", gender text "Female", status
     * "-", and a city "Austin" with state "Texas" in the viewer's own country give "30, Female  |
     * Austin, Texas".
     */
    private void showUserRegion(UserProfileBean bean, UserProfileItemBean itemBean) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(itemBean.getAge())) {
            buffer.append(itemBean.getAge() + ", ");
        }
        String gender = itemBean.getGender();
        if (!TextUtils.isEmpty(gender)) {

            buffer.append(mMustacheManager.getGender().getData(gender));
        }
        UserProfileAboutBean aboutBean=bean.getAbout();
        // A status of "-" or an empty lookup adds only a space, so no ", " separator is left
        // dangling.
        String RelationshipStatus=mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(),"");
        if(!TextUtils.isEmpty(RelationshipStatus)){
            if(!RelationshipStatus.equals("-"))
                buffer.append(", "+RelationshipStatus);
            else
                buffer.append(" ");
        }else{
            buffer.append(" ");
        }

        buffer.append(" | ");
        // Prefixing "" turns a null country name into the string "null", so equals never runs on a
        // null receiver.
        String myCountry=""+CacheUtils.getInstance().getUserBean().getCountry_name();
        // When the profile is in the viewer's own country, the country name is shown only if both
        // city and state are empty.
        if(myCountry.equals(bean.getAccount().getCountry_name())){
            if(!TextUtils.isEmpty(itemBean.getCity())){
                buffer.append(itemBean.getCity());
                if( !TextUtils.isEmpty(itemBean.getState()) ){
                    buffer.append(", "+itemBean.getState());
                }

            }else if( !TextUtils.isEmpty(itemBean.getState())){
                buffer.append(itemBean.getState());

            }else{
                buffer.append(bean.getAccount().getCountry_name());
            }
        }else{
            // For another country, the account's country name is added after a state. The item's
            // own country text is used only after a city with no state.
            if(!TextUtils.isEmpty(itemBean.getCity())){
                buffer.append(itemBean.getCity());
                if( !TextUtils.isEmpty(itemBean.getState()) ){
                    buffer.append(", "+itemBean.getState());
                    if( !TextUtils.isEmpty(itemBean.getCountry()) )
                        buffer.append(", "+bean.getAccount().getCountry_name());
                }else{
                    if( !TextUtils.isEmpty(itemBean.getCountry()) )
                        buffer.append(", "+itemBean.getCountry());
                }

            }else if( !TextUtils.isEmpty(itemBean.getState()) ){
                buffer.append(itemBean.getState());
                if( !TextUtils.isEmpty(itemBean.getCountry()) )
                    buffer.append(", "+bean.getAccount().getCountry_name());
            }else if( !TextUtils.isEmpty(itemBean.getCountry()) ){
                buffer.append(bean.getAccount().getCountry_name());
            }

        }

        tvUserRegion.setText(buffer);
    }
    /**
     * The host activity must be a UserProfileBaseActivity, or the cast throws. The popup is shown
     * on the root layout with the arguments -40 and 0.
     */
    @OnClickEvent(ids = "ibReport")
    public void onReportClick(View view){

        UserProfileBaseActivity userProfileBaseActivity=(UserProfileBaseActivity)mActivity;
        userProfileBaseActivity.showReportPop(rlRootView,-40,0);
    }


}
