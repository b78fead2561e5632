/*
 * Fills a profile screen from two serialized beans: an album pager, name, an
 * age/gender/status/location line, and the about, match and first-date texts. The beans travel in
 * the arguments Bundle set by the two-argument constructor and are read once in initView, which
 * viewCreated calls. The MustacheManager singleton turns stored codes (gender, relationship
 * status, disability, looking-for, match gender) into display text. Empty text fields fall back to
 * the Please_ask_me string.
 */
package com.ralrofen.sociality.userprofile.fragment.aries;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.adapter.FragmentPagerAdapter;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.PrivacyAlbumFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户简介，包括姓名、照片、Headline、AboutMe、AboutMyMatch、FirstDateIdeas
 *
 */

public class UserProfileFragmentAries extends BaseFragment {
    /**
     * Views are bound by these id strings, which must match ids in fragment_user_profile_aries.
     */
    @BindViewById(id = "user_profile_album_viewPager")
    private ViewPager albumViewPager;
    @BindViewById(id = "lnlLivingWith")
    private LinearLayout lnlLivingWith;
    @BindViewById(id = "lnlHeadLine")
    private LinearLayout lnlHeadLine;
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    @BindViewById(id = "tvHeadline")
    private TextView tvHeadline;
    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;
    @BindViewById(id = "tvAboutMe")
    private TextView tvAboutMe;
    @BindViewById(id = "tvLivingWith")
    private TextView tvLivingWith;
    @BindViewById(id = "tvLookingFor")
    private TextView tvLookingFor;
    @BindViewById(id = "tvAboutMyMatch")
    private TextView tvAboutMyMatch;
    @BindViewById(id = "tvFirstDateIdeas")
    private TextView tvFirstDateIdeas;
    @BindViewById(id = "ivOnLine")
    private ImageView ivOnLine;

    /**
     * Set in the no-argument constructor; several lookups below call MustacheManager.getInstance()
     * again instead of using this field.
     */
    private MustacheManager mMustacheManager;

    /**
     * The no-argument constructor is the one the framework uses when re-creating the fragment; the
     * arguments Bundle is restored separately.
     */
    public UserProfileFragmentAries() {
        mMustacheManager = MustacheManager.getInstance();
    }


    public UserProfileFragmentAries(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        // Chaining to this() ensures mMustacheManager is set on this path too.
        this();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        setArguments(bundle);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_aries, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // A boolean resource decides whether the living-with row appears; when false, the row is
        // hidden even if disability data exists.
        boolean isDisplayLiving = mResources.getBoolean(R.bool.profile_living_with);
        if (!isDisplayLiving) {
            lnlLivingWith.setVisibility(View.GONE);
        }
        // getArguments() must be non-null here, so the fragment has to be built with the
        // two-argument constructor.
        UserProfileBean userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
        UserProfileItemBean userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
        // If either bean is missing, only the living-with visibility above is applied and every
        // other view keeps its layout content.
        if (userProfileBean != null && userProfileItemBean != null) {
            List<Fragment> fragments = new ArrayList<Fragment>();
            PublicAlbumFragmentAries publicFragment = PublicAlbumFragmentAries.getInstance(userProfileBean, userProfileItemBean);
            fragments.add(publicFragment);
            // The public album is always page 0; the private album is added as page 1 only when
            // private pictures exist, so the pager has one or two pages.
            if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
                PrivacyAlbumFragment privateFragment = PrivacyAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
                fragments.add(privateFragment);
            }
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
            albumViewPager.setAdapter(adapter);

            tvUserName.setText(userProfileItemBean.getUsername());
            showUserRegion(userProfileBean, userProfileItemBean);

            // getAbout() must return a non-null bean, since every field below is read from it
            // without a check.
            UserProfileAboutBean aboutMeBean = userProfileBean.getAbout();
            if (!TextUtils.isEmpty(aboutMeBean.getHeadline())) {
                tvHeadline.setText(aboutMeBean.getHeadline());
            } else {
                lnlHeadLine.setVisibility(View.GONE);
            }
            tvAboutMe.setText(
                    TextUtils.isEmpty(aboutMeBean.getAbout_me()) ? getResources().getString(R.string.Please_ask_me) :
                            aboutMeBean.getAbout_me());
            String disablityValue;
            if (!TextUtils.isEmpty(aboutMeBean.getDisability())) {
                // The disability code is parsed with Integer.parseInt, so a non-numeric value
                // throws NumberFormatException; the code is looked up with "," as separator and
                // browse_default_living_with_value as the default text.
                disablityValue = mMustacheManager.getDisability().getMustacheDataAll(Integer.parseInt(aboutMeBean.getDisability()), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
                tvLivingWith.setText(disablityValue);
            } else {
                tvLivingWith.setText(mResources.getString(R.string.Please_ask_me));
            }
            tvAboutMyMatch.setText(
                    TextUtils.isEmpty(aboutMeBean.getAbout_my_match()) ? getResources().getString(R.string.Please_ask_me) : aboutMeBean.getAbout_my_match()
            );
            tvFirstDateIdeas.setText(
                    TextUtils.isEmpty(aboutMeBean.getFirstidea()) ? getResources().getString(R.string.Please_ask_me) : aboutMeBean.getFirstidea()
            );
            // The looking-for line is written only when match gender and both ages are present;
            // otherwise tvLookingFor keeps its layout text. With seeking text "Women", ages 25 and
            // 35 and looking-for "Friendship", the result is "Women, <label_ages> 25 - 35,  for
            // Friendship", with two spaces before "for". If the looking-for lookup is empty,
            // Please_ask_me ends the line instead.
            if (!TextUtils.isEmpty(aboutMeBean.getMatch_gender()) && !TextUtils.isEmpty(aboutMeBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutMeBean.getMatch_age_max())) {
                String lookingFor = MustacheManager.getInstance().getLookingFor().getData(aboutMeBean.getLooking_for(), 1);
                tvLookingFor.setText((new StringBuilder().append(getSeekingValue(Integer.parseInt(aboutMeBean.getMatch_gender()))))
                        .append(", ")
                        .append(getString(R.string.label_ages) + " ").append(aboutMeBean.getMatch_age_min()).append(" ")
                        .append("-").append(" ").append(aboutMeBean.getMatch_age_max())
                        .append(", ")
                        .append(TextUtils.isEmpty(lookingFor) ? getResources().getString(R.string.Please_ask_me) : (" for " + lookingFor))
                );
            }
            // 在线
            if (userProfileItemBean.getOnline() != null) {
                // Only "1" shows the online icon; any other value hides it, and a null value
                // leaves the layout's visibility unchanged.
                ivOnLine.setVisibility(userProfileItemBean.getOnline().equals("1") ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Builds "age, gender, status | location". Age "30", gender "Man", status "Single", city
     * "Austin", state "TX", country "USA" gives "30, Man, Single | Austin, TX, USA". An empty
     * status or "-" appends a space instead, giving "30, Man  | ...". State is shown only when a
     * country is present, so city "Austin" without a country yields just "30, Man, Single |
     * Austin".
     */
    private void showUserRegion(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        StringBuffer userRegionString = new StringBuffer();
        if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
            userRegionString.append(userProfileItemBean.getAge() + ", ");
        }
        userRegionString.append(MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender()));
        UserProfileAboutBean aboutMeBean = userProfileBean.getAbout();
        String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(aboutMeBean.getRelationship_status(), "");
        if (!TextUtils.isEmpty(relationshipStatus)) {
            if (!relationshipStatus.equals("-")) {
                userRegionString.append(", " + relationshipStatus);
            } else {
                userRegionString.append(" ");
            }
        } else {
            userRegionString.append(" ");
        }
        userRegionString.append(" | ");
        if (!TextUtils.isEmpty(userProfileItemBean.getCity())) {
            userRegionString.append(userProfileItemBean.getCity());
        }
        if (!TextUtils.isEmpty(userProfileItemBean.getCountry())) {
            if (!TextUtils.isEmpty(userProfileItemBean.getState())) {
                if (!TextUtils.isEmpty(userProfileItemBean.getCity())) {
                    userRegionString.append(", ");
                }
                userRegionString.append(userProfileItemBean.getState());
            }
            if (!TextUtils.isEmpty(userProfileItemBean.getState()) || !TextUtils.isEmpty(userProfileItemBean.getCity())) {
                userRegionString.append(", ");
            }
            userRegionString.append(userProfileItemBean.getCountry());
        }

        tvUserRegion.setText(userRegionString);
    }

    /**
     * 描述：Looking Playmate for
     */
    private String getSeekingValue(int total) {
        String seeking_for_temp = "";
        // A positive code is looked up as a string ("" + total), 0 shows No_Preference, and a
        // negative code returns an empty string.
        if (total > 0)
            seeking_for_temp = MustacheManager.getInstance().getMatchGender().getData("" + total, 1);
        else if (total == 0)
            seeking_for_temp = getActivity().getResources().getString(R.string.No_Preference);
        return seeking_for_temp;
    }
}
