/*
 * Shows the cached user's profile details as a column of labelled rows and lets the user edit each
 * one through a picker dialog. After the layout is inflated, viewCreated loads the profile bean
 * from CacheUtils. initData then writes each field's stored key into the matching MustacheManager
 * picker's selected field and shows its text, hiding rows that resource flags switch off. A click
 * on a row opens that picker through setProfileDetails; on a pick the bean and the row are updated
 * at once, getHttpRequestParam maps the picker type to a request parameter, and
 * RequestHelper.updateProfile sends it. If the server returns an error or the request fails,
 * setOriginalProfileValue puts the earlier value back into the picker, the row and the bean.
 */
package com.ralrofen.sociality.myprofile.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.dialog.GoldenUpgradeDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheBeenPositiveFor;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheBikeType;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheBodyType;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheCarBrand;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheDisability;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheDrinking;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheEducation;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheEthnicity;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheEyeColor;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheHairColor;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheHaveChildren;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheHavePets;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheHeight;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheIncome;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheLanguage;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheNetWorth;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheOccupation;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustachePolitical;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheReligion;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheSmoking;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheWantChildren;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager.MustacheWeight;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.myprofile.R;

import java.util.Map;
import java.util.Set;

/**
 * Holds one BeautifulTextview per profile field. userProfileBean is edited in place on each pick,
 * so the rows, the pickers' selected keys and the bean have to be kept in step by the methods
 * below.
 */
public class MyProfileDetailsFragment extends BaseFragment {

    /**
     * Bundle key that newInstance stores the profile under; viewCreated only checks that arguments
     * exist and then reads the profile from CacheUtils.
     */
    public static final String ARG_USER_PROFILE_BEAN = "arg_user_profile_bean";

    /**
     * Each row is bound from the layout by the string id in its annotation; the same ids are
     * listed in the OnClickEvent annotation on onClick, so a new row needs its id in both places
     * for its click to reach onClick.
     */
    @BindViewById(id = "tv_ethnicity")
    private BeautifulTextview mTextViewEthnicity;
    @BindViewById(id = "tv_height")
    private BeautifulTextview mTextViewHeight;
    @BindViewById(id = "tv_weight")
    private BeautifulTextview mTextViewWeight;
    @BindViewById(id = "tv_smoking")
    private BeautifulTextview mTextViewSmoking;
    @BindViewById(id = "tv_drinking")
    private BeautifulTextview mTextViewDrinking;
    @BindViewById(id = "tv_have_children")
    private BeautifulTextview mTextViewChildren;
    @BindViewById(id = "tv_want_children")
    private BeautifulTextview mTextViewWantChildren;
    @BindViewById(id = "tv_have_pet")
    private BeautifulTextview mTextViewHavePets;
    @BindViewById(id = "tv_language")
    private BeautifulTextview mTextViewLanguage;
    @BindViewById(id = "tv_hair_color")
    private BeautifulTextview mTextViewHairColor;
    @BindViewById(id = "tv_eye_color")
    private BeautifulTextview mTextViewEyeColor;
    @BindViewById(id = "tv_body_type")
    private BeautifulTextview mTextViewBodyType;
    @BindViewById(id = "tv_religion")
    private BeautifulTextview mTextViewReligion;
    @BindViewById(id = "tv_education")
    private BeautifulTextview mTextViewEducation;
    @BindViewById(id = "tv_occupation")
    private BeautifulTextview mTextViewOccupation;
    /**
     * Income row; initData may put a gold icon on its title, and onClick opens its picker only for
     * golden users.
     */
    @BindViewById(id = "btvIncome")
    private BeautifulTextview btvIncome;
    @BindViewById(id = "tv_political_beliefs")
    private BeautifulTextview mTextViewPoliticalBeliefs;
    @BindViewById(id = "tv_living_with")
    private BeautifulTextview mTextViewLivingWith;
    @BindViewById(id = "tv_positiver_for")
    private BeautifulTextview mTextViewPositiveFor;
    @BindViewById(id = "tv_car_owner")
    private BeautifulTextview mTextViewCarOwner;
    @BindViewById(id = "tv_bike_type")
    private BeautifulTextview mTextViewBikeType;
    @BindViewById(id = "tv_net_worth")
    private BeautifulTextview mTextViewNetWorth;

    /**
     * Picker source for every field; each picker's public selected field is overwritten here with
     * the bean's key before its text is read.
     */
    private MustacheManager mMustacheManager;
    /**
     * Profile shown and edited; null until viewCreated, and still null when no arguments were set,
     * in which case the whole view is hidden.
     */
    private UserProfileBean userProfileBean;
    /**
     * Created in viewCreated and passed to every RequestHelper.updateProfile call made after a
     * pick.
     */
    private HttpHelper httpHelper;

    /**
     * Takes the MustacheManager instance at construction, so the pickers are available before
     * viewCreated runs.
     */
    public MyProfileDetailsFragment() {
        // Required empty public constructor
        mMustacheManager = MustacheManager.getInstance();
    }

    /**
     * Packs the profile into the arguments bundle as a Serializable; having non-null arguments is
     * what lets viewCreated load a profile at all.
     */
    public static MyProfileDetailsFragment newInstance(UserProfileBean userProfileBean) {
        MyProfileDetailsFragment profileDetailsFragment = new MyProfileDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_USER_PROFILE_BEAN, userProfileBean);
        profileDetailsFragment.setArguments(bundle);
        return profileDetailsFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, leaving attachment to the fragment system.
        return inflater.inflate(R.layout.fragment_myprofile_details, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Created before initData so that any pick made afterwards has a helper to send its update
        // with.
        httpHelper = new HttpHelper();
        // The profile is taken from the user bean held by CacheUtils, not from the bundle; the
        // bundle only has to be present.
        if (getArguments() != null) {
            userProfileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();
        }

        // With no profile the view is hidden and initData is skipped, so no row is filled and no
        // row can be clicked.
        if (userProfileBean == null) {
            view.setVisibility(View.GONE);
        } else {
            initData();
        }
    }

    /**
     * Fills every row from userProfileBean in a fixed order: first the rows controlled by resource
     * flags, then the height background, then the rows that are always shown. A null activity or
     * profile returns early, since getResources and getString need the fragment to be attached.
     */
    private void initData() {
        Activity activity = getActivity();
        if (activity == null || userProfileBean == null) {
            return;
        }

        if (getResources().getBoolean(R.bool.left_menu_has_gold_item)) {
            Drawable me_gold = getResources().getDrawable(R.drawable.main_gold);
            // setBounds is needed because setCompoundDrawables draws the drawable at its current
            // bounds; without it the icon would have zero size. The icon goes in the right-hand
            // slot of the income title.
            me_gold.setBounds(0, 0, me_gold.getMinimumWidth(), me_gold.getMinimumHeight());
            btvIncome.getmTextViewTitle().setCompoundDrawables(null, null, me_gold, null);
        }

        // When living-with is switched off the row is hidden and the ethnicity row gets text type
        // 0; otherwise the disability picker is loaded with the About disability key and its text
        // is shown via getData(1).
        if (!getResources().getBoolean(R.bool.profile_living_with)) {
            mTextViewLivingWith.setVisibility(View.GONE);
            mTextViewEthnicity.setTextType(0);
        } else {
            mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
            mTextViewLivingWith.showContent(mMustacheManager.getDisability().getData(1));
        }

        // Only hides the row; the net worth value is still loaded into its picker further down.
        if (!getResources().getBoolean(R.bool.app_support_net_worth)) {
            mTextViewNetWorth.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.app_support_positive_for)) {
            mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
            // A stored key of "0" shows the Please_ask_me string instead of the picker text; any
            // other key is looked up by passing it to getData.
            if ("0".equals(userProfileBean.getAbout().getPositive_for())) {
                mTextViewPositiveFor.showContent(getString(R.string.Please_ask_me));
            } else {
                mTextViewPositiveFor.showContent(mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for()));
            }

        } else {
            mTextViewPositiveFor.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.app_need_car_owner)) {
            mMustacheManager.getCarBrand().selected = userProfileBean.getDetail().getOther().getCar_owner();

            // The separator for dillWithSelectedData comes from the STDs string resource, the same
            // one onClick uses for the living-with, car-owner and bike-type rows.
            String separator = mResources.getString(R.string.STDs);
            String carType = userProfileBean.getDetail().getOther().getCar_owner();
            String carStr = mMustacheManager.getCarBrand().getData(1);
            // num counts the comma-separated parts of the picker text and stays 0 when there is no
            // comma. For "a,b,c" num is 3 and the text comes from dillWithSelectedData(3, carType,
            // separator); for "a" num is 0, and for "a," split drops the trailing empty part so
            // num is 1, and both of those fall to getData(1).
            int num = 0;
            if (carStr.contains(",")) {
                num = carStr.split(",").length;
            }

            if (num > 1) {
                mTextViewCarOwner.showContent(mMustacheManager.getCarBrand().dillWithSelectedData(num, carType, separator));
            } else {
                mTextViewCarOwner.showContent(mMustacheManager.getCarBrand().getData(1));
            }

        } else {
            mTextViewCarOwner.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.app_support_want_children)) {
            // Want-children follows the same flag pattern: selected is set from the lifestyle key
            // and then shown, or the row is hidden.
            mMustacheManager.getWantChildren().selected = userProfileBean.getDetail().getLifestyle().getWant_children();
            mTextViewWantChildren.showContent(mMustacheManager.getWantChildren().getData());
        } else {
            mTextViewWantChildren.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.app_need_bike_type)) {
            // Bike type passes the stored m_type straight to getData with 1, and unlike the other
            // rows its picker's selected field is not set here.
            mTextViewBikeType.showContent(mMustacheManager.getBikeType().getData(userProfileBean.getAbout().getM_type(), 1));
        } else {
            mTextViewBikeType.setVisibility(View.GONE);
        }

        // Has to run after the living-with and positive-for branches above, because it reads the
        // visibility they set; if either row is visible, height gets background type 1.
        if (mTextViewLivingWith.getVisibility() == View.VISIBLE || mTextViewPositiveFor.getVisibility() == View.VISIBLE) {
            mTextViewHeight.setBackgroundType(1);
        }

        // selected is set even when net worth is null; the null case then shows
        // Prefer_not_to_disclose instead of picker text.
        mMustacheManager.getNetWorth().selected = userProfileBean.getDetail().getWorth().getNet_worth();
        mTextViewNetWorth.showContent(userProfileBean.getDetail().getWorth().getNet_worth() == null ? getResources().getString(R.string.Prefer_not_to_disclose) : mMustacheManager.getNetWorth().getData());
        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        mTextViewEthnicity.showContent(mMustacheManager.getEthnicity().getData());
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        mTextViewHeight.showContent(mMustacheManager.getHeight().getData());

        if (getResources().getBoolean(R.bool.app_support_weight)) {
            mMustacheManager.getWeight().selected = userProfileBean.getDetail().getBasics().getWeight();
            // Weight passes its own selected key back into getData as an argument, unlike the
            // no-argument rows around it.
            mTextViewWeight.showContent(mMustacheManager.getWeight().getData(mMustacheManager.getWeight().selected));
        } else {
            mTextViewWeight.setVisibility(View.GONE);
        }

        // From here on each row is always shown: the picker's selected key is set from the bean,
        // then its text is displayed; language uses getData(1) and education getData(2).
        mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
        mTextViewSmoking.showContent(mMustacheManager.getSmoking().getData());
        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        mTextViewDrinking.showContent(mMustacheManager.getDrinking().getData());
        mMustacheManager.getHaveChildren().selected = userProfileBean.getDetail().getLifestyle().getHave_children();
        mTextViewChildren.showContent(mMustacheManager.getHaveChildren().getData());
        mMustacheManager.getHavePets().selected = userProfileBean.getDetail().getLifestyle().getHave_pets();
        mTextViewHavePets.showContent(mMustacheManager.getHavePets().getData());
        mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
        mTextViewLanguage.showContent(mMustacheManager.getLanguage().getData(1));
        mMustacheManager.getHairColor().selected = userProfileBean.getDetail().getBasics().getHair_color();
        mTextViewHairColor.showContent(mMustacheManager.getHairColor().getData());
        mMustacheManager.getEyeColor().selected = userProfileBean.getDetail().getBasics().getEyes_color();
        mTextViewEyeColor.showContent(mMustacheManager.getEyeColor().getData());
        mMustacheManager.getBodyType().selected = userProfileBean.getDetail().getBasics().getBody_type();
        mTextViewBodyType.showContent(mMustacheManager.getBodyType().getData());
        mMustacheManager.getReligion().selected = userProfileBean.getDetail().getPersonalinfo().getReligion();
        mTextViewReligion.showContent(mMustacheManager.getReligion().getData());
        mMustacheManager.getEducation().selected = userProfileBean.getDetail().getPersonalinfo().getEducation();
        mTextViewEducation.showContent(mMustacheManager.getEducation().getData(2));
        mMustacheManager.getOccupation().selected = userProfileBean.getDetail().getPersonalinfo().getOccupation();
        mTextViewOccupation.showContent(mMustacheManager.getOccupation().getData());
        mMustacheManager.getIncome().selected = userProfileBean.getDetail().getWorth().getIncome();
        btvIncome.showContent(mMustacheManager.getIncome().getData());
        mMustacheManager.getPolitical().selected = userProfileBean.getDetail().getPersonalinfo().getPolitical();
        mTextViewPoliticalBeliefs.showContent(mMustacheManager.getPolitical().getData());
    }

    /**
     * One handler for all the listed row ids. Each branch reads the field's current bean value as
     * the rollback value and opens the picker through setProfileDetails. Only the language,
     * living-with, car-owner and bike-type rows are multi-select, and only they pass a separator
     * and set isTotal.
     */
    @Override
    @OnClickEvent(ids = {"tv_ethnicity", "tv_height", "tv_smoking", "tv_drinking", "tv_have_children",
            "tv_want_children", "tv_have_pet", "tv_language", "tv_hair_color",
            "tv_eye_color", "tv_body_type", "tv_religion", "tv_education",
            "tv_occupation", "btvIncome", "tv_political_beliefs", "tv_living_with", "tv_net_worth",
            "tv_positiver_for", "tv_car_owner", "tv_weight", "tv_bike_type"})
    public void onClick(View v) {
        // Drops a click that Utils.isFastClick flags, so a quick second tap does not open a second
        // dialog.
        if (Utils.isFastClick()) {
            return;
        }

        // Without a host activity no dialog can be shown, so the click is ignored.
        if (mActivity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_ethnicity) {
            // The value is captured before the dialog opens and is handed to
            // setOriginalProfileValue if the update fails.
            String ethnicityVal = userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(mTextViewEthnicity, R.string.Ethnicity, false, mMustacheManager.getEthnicity(), ethnicityVal, false, "");
        } else if (id == R.id.tv_height) {
            String heightVal = userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(mTextViewHeight, R.string.Height, false, mMustacheManager.getHeight(), heightVal, false, "");
        } else if (id == R.id.tv_smoking) {
            String smokingVal = userProfileBean.getDetail().getLifestyle().getSmoking();
            setProfileDetails(mTextViewSmoking, R.string.Smoking, false, mMustacheManager.getSmoking(), smokingVal, false, "");
        } else if (id == R.id.tv_drinking) {
            String drinkVal = userProfileBean.getDetail().getLifestyle().getDrinking();
            setProfileDetails(mTextViewDrinking, R.string.Drinking, false, mMustacheManager.getDrinking(), drinkVal, false, "");
        } else if (id == R.id.tv_have_children) {
            String haveChildVal = userProfileBean.getDetail().getLifestyle().getHave_children();
            setProfileDetails(mTextViewChildren, R.string.Have_Children, false, mMustacheManager.getHaveChildren(), haveChildVal, false, "");
        } else if (id == R.id.tv_want_children) {
            String wantChildrenVal = userProfileBean.getDetail().getLifestyle().getWant_children();
            setProfileDetails(mTextViewWantChildren, R.string.Want_Children, false, mMustacheManager.getWantChildren(), wantChildrenVal, false, "");
        } else if (id == R.id.tv_have_pet) {
            String havePetsVal = userProfileBean.getDetail().getLifestyle().getHave_pets();
            setProfileDetails(mTextViewHavePets, R.string.Have_Pets, false, mMustacheManager.getHavePets(), havePetsVal, false, "");
        } else if (id == R.id.tv_language) {
            String lanVal = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            // Language is the one multi-select row whose separator comes from the languages
            // string; the other multi-select rows use STDs.
            String separator = mResources.getString(R.string.languages);
            setProfileDetails(mTextViewLanguage, R.string.Languages, true, mMustacheManager.getLanguage(), lanVal, true, separator);
        } else if (id == R.id.tv_hair_color) {
            String colorHairVal = userProfileBean.getDetail().getBasics().getHair_color();
            setProfileDetails(mTextViewHairColor, R.string.Hair_Color, false, mMustacheManager.getHairColor(), colorHairVal, false, "");
        } else if (id == R.id.tv_eye_color) {
            String eyeColorVal = userProfileBean.getDetail().getBasics().getEyes_color();
            setProfileDetails(mTextViewEyeColor, R.string.Eyes_Color, false, mMustacheManager.getEyeColor(), eyeColorVal, false, "");
        } else if (id == R.id.tv_body_type) {
            String bodyTypeVal = userProfileBean.getDetail().getBasics().getBody_type();
            setProfileDetails(mTextViewBodyType, R.string.Body_Type, false, mMustacheManager.getBodyType(), bodyTypeVal, false, "");
        } else if (id == R.id.tv_religion) {
            String religionVal = userProfileBean.getDetail().getPersonalinfo().getReligion();
            setProfileDetails(mTextViewReligion, R.string.Religion, false, mMustacheManager.getReligion(), religionVal, false, "");
        } else if (id == R.id.tv_education) {
            String educationVal = userProfileBean.getDetail().getPersonalinfo().getEducation();
            setProfileDetails(mTextViewEducation, R.string.Education, false, mMustacheManager.getEducation(), educationVal, false, "");
        } else if (id == R.id.tv_occupation) {
            String occupationVal = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            setProfileDetails(mTextViewOccupation, R.string.Occupation, false, mMustacheManager.getOccupation(), occupationVal, false, "");
        } else if (id == R.id.btvIncome) {
            // Income can be edited only by golden users; anyone else gets GoldenUpgradeDialog and
            // no picker opens.
            if (!CacheUtils.getInstance().getUserBean().isGolden()) {
                GoldenUpgradeDialog goldenUpgradeDialog = new GoldenUpgradeDialog(mContext);
                goldenUpgradeDialog.show();
            } else {
                String incomeVal = userProfileBean.getDetail().getWorth().getIncome();
                setProfileDetails(btvIncome, R.string.Income, false, mMustacheManager.getIncome(), incomeVal, false, "");
            }
        } else if (id == R.id.tv_political_beliefs) {
            String politicalVal = userProfileBean.getDetail().getPersonalinfo().getPolitical();
            setProfileDetails(mTextViewPoliticalBeliefs, R.string.Political_beliefs, false, mMustacheManager.getPolitical(), politicalVal, false, "");
        } else if (id == R.id.tv_living_with) {
            String disabilityVal = userProfileBean.getAbout().getDisability();
            String separator1 = mResources.getString(R.string.STDs);
            setProfileDetails(mTextViewLivingWith, R.string.Living_with, true, mMustacheManager.getDisability(), disabilityVal, true, separator1);
        } else if (id == R.id.tv_net_worth) {
            String netWorth = userProfileBean.getDetail().getWorth().getNet_worth();
            setProfileDetails(mTextViewNetWorth, R.string.Net_Worth, false, mMustacheManager.getNetWorth(), netWorth, false, "");
        } else if (id == R.id.tv_positiver_for) {
            String positiveForVal = userProfileBean.getAbout().getPositive_for();
            setProfileDetails(mTextViewPositiveFor, R.string.I_have_been_positive_for, false, mMustacheManager.getBeenPositiveFor(), positiveForVal, false, "");
        } else if (id == R.id.tv_car_owner) {
            String separator2 = mResources.getString(R.string.STDs);
            String carType = userProfileBean.getDetail().getOther().getCar_owner();
            setProfileDetails(mTextViewCarOwner, R.string.Car_Owner, true, mMustacheManager.getCarBrand(), carType, true, separator2);
        } else if (id == R.id.tv_weight) {
            String weightVal = userProfileBean.getDetail().getBasics().getWeight();
            setProfileDetails(mTextViewWeight, R.string.Weight, false, mMustacheManager.getWeight(), weightVal, false, "");
        } else if (id == R.id.tv_bike_type) {
            String separator3 = mResources.getString(R.string.STDs);
            String bikeType = userProfileBean.getAbout().getM_type();
            setProfileDetails(mTextViewBikeType, R.string.Bike_type, true, mMustacheManager.getBikeType(), bikeType, true, separator3);
        }
    }

    /**
     * Opens the picker and, on a pick, updates state before the server answers: the picker's
     * selected key, the row text and the bean all change first, and originalValue is kept to
     * restore them on error or failure. back() is empty, so that callback leaves all state as it
     * was.
     */
    private void setProfileDetails(final BeautifulTextview tvProfile, final int title, boolean isMultiSelect, final MustacheBase mustacheBase, final String originalValue, final boolean isTotal, final String separator) {
        mustacheBase.showDataPickDialog(getFragmentManager(), title, isMultiSelect, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {

                // Picking the disability key "1003" shows the Living_with_tips toast; the update
                // is still sent.
                if (mustacheBase instanceof MustacheDisability) {
                    if ("1003".equals(selectKeys)) {
                        ToastUtils.textToast(getContext(), R.string.Living_with_tips);
                    }
                }

                // selected keeps the raw selected keys even for multi-select rows, while the bean
                // field may end up holding the total.
                mustacheBase.selected = selectKeys;
                // An empty separator shows the picked values exactly as given; otherwise
                // dillWithSelectedData formats them using the number of picked entries and the
                // separator.
                if (TextUtils.isEmpty(separator)) {
                    tvProfile.showContent(selectValues);
                } else {
                    tvProfile.showContent(mustacheBase.dillWithSelectedData(selectDataSet.size(), selectValues, separator));
                }

                // multi-select fields send the selected total instead of the keys
                String param = getHttpRequestParam(mustacheBase, selectKeys);
                // getHttpRequestParam also writes into the bean, so for multi-select rows this
                // second call overwrites the keys stored by the first with the total. With
                // selectKeysTotal 5, the bean field and the sent value both become "5"; the
                // parameter name is the same either way.
                if (isTotal) {
                    param = getHttpRequestParam(mustacheBase, selectKeysTotal + "");
                }
                String paramValue = selectKeys;
                if (isTotal) {
                    paramValue = selectKeysTotal + "";
                }
                // The request is sent only after the bean and the row have already changed, so
                // onSuccess has nothing left to do.
                RequestHelper.updateProfile(httpHelper, param, paramValue, new CustomRequestCallBack(mContext) {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        // Shows the server's errmsg, then restores originalValue.
                        ToastUtils.textToast(MyProfileDetailsFragment.this.mContext, errorBean.getErrmsg());
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Lets the base callback handle the failure first, then restores
                        // originalValue the same way as onError.
                        super.onFailure(error, msg);
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                    }
                });

            }
        });
    }

    /**
     * Maps a picker by its runtime type to the request parameter name and stores selectKeys into
     * the bean field for it. The checks run in order and the first match wins; a picker that
     * matches none returns an empty string and changes nothing. Several names differ from the
     * field names, such as drinker, smoker, pets, body, and type for income.
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String selectKeys) {
        String param = "";
        if (mustacheBase instanceof MustacheBeenPositiveFor) {
            param = "positive_for";
            userProfileBean.getAbout().setPositive_for(selectKeys);
        } else if (mustacheBase instanceof MustacheEthnicity) {
            param = "ethnicity";
            userProfileBean.getDetail().getBasics().setEthnicity(selectKeys);
        } else if (mustacheBase instanceof MustacheHeight) {
            param = "height";
            userProfileBean.getDetail().getBasics().setHeight(selectKeys);
        } else if (mustacheBase instanceof MustacheDrinking) {
            param = "drinker";
            userProfileBean.getDetail().getLifestyle().setDrinking(selectKeys);
        } else if (mustacheBase instanceof MustacheHaveChildren) {
            param = "have_children";
            userProfileBean.getDetail().getLifestyle().setHave_children(selectKeys);
        } else if (mustacheBase instanceof MustacheHavePets) {
            param = "pets";
            userProfileBean.getDetail().getLifestyle().setHave_pets(selectKeys);
        } else if (mustacheBase instanceof MustacheLanguage) {
            param = "language";
            userProfileBean.getDetail().getPersonalinfo().setLanguage(selectKeys);
        } else if (mustacheBase instanceof MustacheHairColor) {
            param = "hair";
            userProfileBean.getDetail().getBasics().setHair_color(selectKeys);
        } else if (mustacheBase instanceof MustacheEyeColor) {
            param = "eyes";
            userProfileBean.getDetail().getBasics().setEyes_color(selectKeys);
        } else if (mustacheBase instanceof MustacheBodyType) {
            param = "body";
            userProfileBean.getDetail().getBasics().setBody_type(selectKeys);
        } else if (mustacheBase instanceof MustacheCarBrand) {
            param = "car_owner";
            userProfileBean.getDetail().getOther().setCar_owner(selectKeys);
        } else if (mustacheBase instanceof MustacheWeight) {
            param = "weight";
            userProfileBean.getDetail().getBasics().setWeight(selectKeys);
        } else if (mustacheBase instanceof MustacheBikeType) {
            param = "m_type";
            userProfileBean.getAbout().setM_type(selectKeys);
        } else if (mustacheBase instanceof MustacheNetWorth) {
            param = "net_worth";
            userProfileBean.getDetail().getWorth().setNet_worth(selectKeys);
        } else if (mustacheBase instanceof MustacheEducation) {
            param = "education";
            userProfileBean.getDetail().getPersonalinfo().setEducation(selectKeys);
        } else if (mustacheBase instanceof MustacheOccupation) {
            param = "occupation";
            userProfileBean.getDetail().getPersonalinfo().setOccupation(selectKeys);
        } else if (mustacheBase instanceof MustacheIncome) {
            param = "type";
            userProfileBean.getDetail().getWorth().setIncome(selectKeys);
        } else if (mustacheBase instanceof MustachePolitical) {
            param = "political_beliefs";
            userProfileBean.getDetail().getPersonalinfo().setPolitical(selectKeys);
        } else if (mustacheBase instanceof MustacheSmoking) {
            param = "smoker";
            userProfileBean.getDetail().getLifestyle().setSmoking(selectKeys);
        } else if (mustacheBase instanceof MustacheDisability) {
            param = "disability";
            userProfileBean.getAbout().setDisability(selectKeys);
        } else if (mustacheBase instanceof MustacheWantChildren) {
            param = "want_children";
            userProfileBean.getDetail().getLifestyle().setWant_children(selectKeys);
        } else if (mustacheBase instanceof MustacheReligion) {
            param = "religion";
            userProfileBean.getDetail().getPersonalinfo().setReligion(selectKeys);
        }
        return param;
    }

    /**
     * Undoes a pick after a failed update: resets the picker's selected key, redraws the row with
     * the no-argument getData, and writes originalValue back into the bean field that
     * getHttpRequestParam changed.
     */
    private void setOriginalProfileValue(BeautifulTextview tvProfile, final MustacheBase mustacheBase, String originalValue) {
        //数据还原
        mustacheBase.selected = originalValue;
        tvProfile.showContent(mustacheBase.getData());

        // Lists the same types in the same order as getHttpRequestParam, so each rollback lands on
        // the field that the pick wrote; a type added to one chain and not the other would leave
        // the bean holding the rejected value.
        if (mustacheBase instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustacheBase instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustacheBase instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustacheBase instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustacheBase instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(originalValue);
        } else if (mustacheBase instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(originalValue);
        } else if (mustacheBase instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(originalValue);
        } else if (mustacheBase instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(originalValue);
        } else if (mustacheBase instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(originalValue);
        } else if (mustacheBase instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(originalValue);
        } else if (mustacheBase instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(originalValue);
        } else if (mustacheBase instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(originalValue);
        } else if (mustacheBase instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(originalValue);
        } else if (mustacheBase instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(originalValue);
        } else if (mustacheBase instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(originalValue);
        } else if (mustacheBase instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(originalValue);
        } else if (mustacheBase instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(originalValue);
        } else if (mustacheBase instanceof MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(originalValue);
        } else if (mustacheBase instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        } else if (mustacheBase instanceof MustacheDisability) {
            userProfileBean.getAbout().setDisability(originalValue);
        } else if (mustacheBase instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(originalValue);
        } else if (mustacheBase instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
        }
    }
}
