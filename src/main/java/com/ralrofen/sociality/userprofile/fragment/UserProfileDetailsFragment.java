/*
 * Shows the detail rows of a user profile (basics, lifestyle, personal info, worth, weight and
 * bike type) from a UserProfileBean passed in through the fragment arguments. Each stored
 * attribute value is looked up in the matching MustacheManager table, and the resulting text goes
 * into its BeautifulTextview row through showContent. Boolean resources decide whether the net
 * worth, want children, weight and bike type rows are shown. Filling happens in viewCreated each
 * time the view is created, and a section whose bean is null keeps its layout defaults.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBasicsBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileLifestyleBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfilePersonalinfoBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileWorthBean;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.userprofile.R;

public class UserProfileDetailsFragment extends BaseFragment {

    /**
     * Android recreates a fragment through its public no-argument constructor and then restores
     * the saved arguments, so a profile stored by the other constructor survives recreation.
     */
    public UserProfileDetailsFragment() {
    }

    /**
     * The ValidFragment lint check is suppressed for this non-default constructor. It keeps no
     * field state and only puts the bean into the arguments under "user_profile", the key that
     * initView reads back.
     */
    @SuppressLint("ValidFragment")
    public UserProfileDetailsFragment(UserProfileBean userProfileBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        setArguments(bundle);
    }


    /**
     * Each row field is bound to the layout view whose id name is given in BindViewById, and
     * initView writes into these fields only through showContent and setVisibility.
     */
    @BindViewById(id = "textview_ethnicity")
    private BeautifulTextview mTextViewEthnicity;

    @BindViewById(id = "textview_height")
    private BeautifulTextview mTextViewHeight;

    @BindViewById(id = "textview_weight")
    private BeautifulTextview mTextViewWeight;

    @BindViewById(id = "textview_eye_color")
    private BeautifulTextview mTextViewEyeColor;

    @BindViewById(id = "textview_body_type")
    private BeautifulTextview mTextViewBodyType;

    @BindViewById(id = "textview_smoking")
    private BeautifulTextview mTextViewSmoking;

    @BindViewById(id = "textview_drinking")
    private BeautifulTextview mTextViewDrinking;

    @BindViewById(id = "textview_have_children")
    private BeautifulTextview mTextViewChildren;

    @BindViewById(id = "textview_have_pet")
    private BeautifulTextview mTextViewHavePets;

    @BindViewById(id = "textview_language")
    private BeautifulTextview mTextViewLanguage;

    @BindViewById(id = "textview_religion")
    private BeautifulTextview mTextViewReligion;

    @BindViewById(id = "textview_education")
    private BeautifulTextview mTextViewEducation;

    @BindViewById(id = "textview_occupation")
    private BeautifulTextview mTextViewOccupation;

    @BindViewById(id = "textview_political_beliefs")
    private BeautifulTextview mTextViewPoliticalBeliefs;

    @BindViewById(id = "textview_income")
    private BeautifulTextview mTextViewIncome;

    @BindViewById(id = "textview_net_worth")
    private BeautifulTextview mTextViewNetWorth;

    @BindViewById(id = "textview_hair_color")
    private BeautifulTextview mTextViewHairColor;

    @BindViewById(id = "textview_want_children")
    private BeautifulTextview mTextViewWantChildren;

    @BindViewById(id = "textview_bike_type")
    private BeautifulTextview mTextViewBikeType;


    /**
     * Shared MustacheManager instance that provides one lookup table per profile attribute. Each
     * getData call turns a stored profile value into the text shown in a row.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_details, container, false);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // initView runs on every view creation, so a recreated view is filled again from the
        // arguments and not from earlier field state.
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    private void initView() {
        // While the fragment has no host activity, nothing is filled and every row keeps what the
        // layout gives it.
        if (mActivity != null) {

            // getArguments() is dereferenced without a check, so it must be non-null here. The
            // bean-taking constructor ensures that.
            UserProfileBean userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");

            if (userProfileBean != null) {
                // The four sections below are checked separately. A null basics bean skips only
                // the basics rows, and the weight row later falls back to the "Please ask me"
                // text.
                if (userProfileBean.getDetail() != null) {

                    UserProfileBasicsBean userProfileBasicsBean = userProfileBean.getDetail().getBasics();

                    if (userProfileBasicsBean != null) {
                        // Every row follows the same pattern: the raw stored value is the key into
                        // that attribute's table, and showContent receives the text that the
                        // lookup returns.
                        mTextViewEthnicity.showContent(mMustacheManager.getEthnicity().
                                getData(userProfileBasicsBean.getEthnicity()));
                        mTextViewHeight.showContent(mMustacheManager.getHeight().
                                getData(userProfileBasicsBean.getHeight()));
                        mTextViewHairColor.showContent(mMustacheManager.getHairColor().
                                getData(userProfileBasicsBean.getHair_color()));
                        mTextViewEyeColor.showContent(mMustacheManager.getEyeColor().
                                getData(userProfileBasicsBean.getEyes_color()));
                        mTextViewBodyType.showContent(mMustacheManager.getBodyType().
                                getData(userProfileBasicsBean.getBody_type()));
                    }

                    UserProfileLifestyleBean userProfileLifestyleBean = userProfileBean.getDetail().getLifestyle();
                    if (userProfileLifestyleBean != null) {
                        mTextViewSmoking.showContent(mMustacheManager.getSmoking().
                                getData(userProfileLifestyleBean.getSmoking()));
                        mTextViewDrinking.showContent(mMustacheManager.getDrinking().
                                getData(userProfileLifestyleBean.getDrinking()));
                        mTextViewChildren.showContent(mMustacheManager.getHaveChildren().
                                getData(userProfileLifestyleBean.getHave_children()));
                        mTextViewWantChildren.showContent(mMustacheManager.getWantChildren().
                                getData(userProfileLifestyleBean.getWant_children()));
                        mTextViewHavePets.showContent(mMustacheManager.getHavePets().
                                getData(userProfileLifestyleBean.getHave_pets()));

                    }
                    UserProfilePersonalinfoBean userProfilePersonalinfoBean = userProfileBean.getDetail().getPersonalinfo();
                    if (userProfilePersonalinfoBean != null) {
                        // The language value must be a decimal integer string, otherwise
                        // Integer.parseInt throws. The number is passed to getMustacheDataStrAll
                        // together with "," as the separator and the default string.
                        String selectLanguage = mMustacheManager.getLanguage().
                                getMustacheDataStrAll(Integer.parseInt(userProfilePersonalinfoBean.getLanguage()),
                                        ",", getString(R.string.mustache_data_default_value));
                        mTextViewLanguage.showContent(selectLanguage);
                        mTextViewReligion.showContent(mMustacheManager.getReligion().
                                getData(userProfilePersonalinfoBean.getReligion()));
                        mTextViewEducation.showContent(mMustacheManager.getEducation().
                                getData(userProfilePersonalinfoBean.getEducation()));
                        mTextViewOccupation.showContent(mMustacheManager.getOccupation().
                                getData(userProfilePersonalinfoBean.getOccupation()));
                        mTextViewPoliticalBeliefs.showContent(mMustacheManager.getPolitical().
                                getData(userProfilePersonalinfoBean.getPolitical()));

                    }
                    UserProfileWorthBean userProfileWorthBean = userProfileBean.getDetail().getWorth();
                    if (userProfileWorthBean != null) {
                        // Income is a single-value lookup, the same as the basics and lifestyle
                        // rows.
                        mTextViewIncome.showContent(mMustacheManager.getIncome().
                                getData(userProfileWorthBean.getIncome()));

                     // An empty or null net worth is replaced by the "Please ask me" text before
                     // the lookup, so getData receives that text as its key instead of an empty
                     // value.
                     String net_worth=userProfileWorthBean.getNet_worth();
                        if(TextUtils.isEmpty(net_worth)){
                            net_worth=getString(R.string.Please_ask_me);
                        }
                        mTextViewNetWorth.showContent(mMustacheManager.getNetWorth().
                               getData(net_worth));
                        // These two hide checks sit inside the worth block. When the worth bean is
                        // null, the net worth and want children rows stay visible whatever the
                        // flags say.
                        if(!getResources().getBoolean(R.bool.app_support_net_worth)
                                &&mTextViewNetWorth!=null){
                            mTextViewNetWorth.setVisibility(View.GONE);
                        }
                        if(!getResources().getBoolean(R.bool.app_support_want_children)
                                &&mTextViewWantChildren!=null){
                            mTextViewWantChildren.setVisibility(View.GONE);
                        }

                    }
                    if (getResources().getBoolean(R.bool.app_support_weight)) {
                        // A profile with isOpenProfile "0" returns at this point and leaves the
                        // weight and bike type rows unfilled. getStatus() and getIsOpenProfile()
                        // must be non-null. Missing basics show the "Please ask me" text.
                        if (userProfileBean.getStatus().getIsOpenProfile().equals("0")) {
                            return;
                        } else if (userProfileBasicsBean != null && userProfileBasicsBean.getWeight() != null) {
                            mTextViewWeight.showContent(mMustacheManager.getWeight().
                                    getData(userProfileBean.getDetail().getBasics().getWeight()));
                        } else {
                            mTextViewWeight.showContent(getContext().getResources().
                                    getString(R.string.Please_ask_me));
                        }
                    } else {
                        // When weight is not supported, the eye color row switches to text type 2
                        // and the weight row is removed from the layout.
                        mTextViewEyeColor.setTextType(2);
                        mTextViewWeight.setVisibility(View.GONE);
                    }

                    // Bike type is read from the about section rather than the detail section, and
                    // getData gets the extra argument 1. A missing about bean or m_type shows
                    // "Please ask me" instead.
                    if (getResources().getBoolean(R.bool.app_need_bike_type)) {
                        mTextViewBikeType.setVisibility(View.VISIBLE);
                        if (userProfileBean.getAbout() != null && userProfileBean.getAbout().getM_type() != null) {
                            mTextViewBikeType.showContent(mMustacheManager.getBikeType().getData(userProfileBean.getAbout().getM_type(), 1));
                        } else {
                            mTextViewBikeType.showContent(getString(R.string.Please_ask_me));
                        }
                    } else {
                        mTextViewBikeType.setVisibility(View.GONE);
                    }


                }

            }

        }
    }

    private void showDetail(BeautifulTextview textView, int stringKey, String key) {
        if (textView != null) {
            textView.showContent(TextUtils.isEmpty(MustacheData.getDataItem(mActivity, stringKey, key)) ?
                    getResources().getString(R.string.Please_ask_me) : MustacheData.getDataItem(mActivity,
                    stringKey, key.replace(",", ", ")));
        }

    }



}
