/*
 * Shows the "about" sections of a user profile passed in as an argument, lets the user edit each
 * one, and keeps a strip of recent pictures and the latest activity up to date. newInstance stores
 * the profile bean in the fragment arguments, viewCreated reads it back, and initData binds every
 * view and click handler from it. Each text editor follows one pattern: the item shows the new
 * text at once, RequestHelper.updateProfile sends it under a field key, and the bean is changed
 * only on success, so an error can restore the item from the bean. A CropedServiceEvent refetches
 * the profile to refresh the pictures, and onDestroy unregisters from EventBus and cancels the
 * stored requests.
 */
package com.ralrofen.sociality.myprofile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.activity.ImageSelectorActivity;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityUserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.dialog.EditDialog;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulEditItem;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.adapter.taurus.AlbumAdapter;
import com.ralrofen.sociality.myprofile.dialog.SeekingDialog;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The profile bean is the single record of saved values: the views may show unsaved text, but only
 * success callbacks and initSeekingData with needChangeLocal write into the bean.
 */
public class MyProfileAboutFragment extends BaseFragment {
    @BindViewById(id = "head_line")
    private BeautifulEditItem mHeadLine;
    @BindViewById(id = "about_me")
    private BeautifulEditItem mAboutMe;
    @BindViewById(id = "about_my_match")
    private BeautifulEditItem mAboutMyMatch;
    @BindViewById(id = "looking_for")
    private BeautifulEditItem mLookingFor;
    @BindViewById(id = "first_date_ideas")
    private BeautifulEditItem mFirstDateIdea;
    @BindViewById(id = "experience")
    private BeautifulEditItem mExperience;
    @BindViewById(id = "moments_tv")
    private TextView mMomentContext;
    @BindViewById(id = "moments_gv")
    private GridView mMomentsGridView;
    @BindViewById(id = "moments_ll")
    private LinearLayout mMomentsLinearLayout;
    @BindViewById(id = "tvPublishMoment")
    private TextView mPublishMoment;
    /**
     * Argument key under which newInstance stores the serialized profile bean and viewCreated
     * reads it back.
     */
    public static final String ARG_USER_PROFILE_BEAN = "arg_user_profile_bean";
    /**
     * Replaced wholesale in obtainCropedImage, so later edit callbacks write into the freshly
     * fetched bean rather than the one passed in.
     */
    private UserProfileBean userProfileBean;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private HttpHelper httpHelper;
    /**
     * Handed to AlbumAdapter; obtainCropedImage swaps it for a new list and pushes that list to
     * the adapter with setPictureBeans.
     */
    private LinkedList<PictureBean> momentsPublicBean;
    AlbumAdapter mAlbumAdapter;
    /**
     * Request handles are kept only so onDestroy can cancel them; each field holds the most recent
     * request started for that edit.
     */
    private HttpHandler headLineRequest;
    private HttpHandler aboutRequest;
    private HttpHandler relationRequest;
    private HttpHandler matchAboutRequest;
    private HttpHandler maritalRequest;
    /**
     * Shared by the first-date and experience editors, so it holds whichever of those two requests
     * started last.
     */
    private HttpHandler perfectDateRequest;

    /**
     * Putting the bean in the arguments Bundle rather than a field lets Android restore it when it
     * recreates the fragment.
     */
    public static MyProfileAboutFragment newInstance(UserProfileBean userProfileBean) {
        MyProfileAboutFragment psf = new MyProfileAboutFragment();
        Bundle b = new Bundle();
        b.putSerializable(ARG_USER_PROFILE_BEAN, userProfileBean);
        psf.setArguments(b);
        return psf;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile_about_with_moments, container, false);
    }

    /**
     * EventBus registration and the HttpHelper must both exist before initData wires click
     * handlers that send requests. With no arguments or no bean, initData is skipped and the views
     * stay unbound.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        httpHelper = new HttpHelper();
        if (getArguments()!=null){
            userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_USER_PROFILE_BEAN);
        }
        if (userProfileBean != null) {
            initData();
        }
    }

    /**
     * Chooses one of three states: pictures present shows the grid and hides the text; no pictures
     * but non-empty text shows the text and hides the grid; neither hides the whole strip. For
     * example, zero pictures and text "Hike\nSunday" shows only the text. Callers must set
     * momentsPublicBean first, because its size is read here.
     */
    private void updateMoments() {
        if (momentsPublicBean.size() > 0) {
            mMomentsLinearLayout.setVisibility(View.VISIBLE);
            mMomentContext.setVisibility(View.GONE);
            mMomentsGridView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mMomentContext.getText().toString())) {
            mMomentsLinearLayout.setVisibility(View.VISIBLE);
            mMomentContext.setVisibility(View.VISIBLE);
            mMomentsGridView.setVisibility(View.GONE);
        } else {
            mMomentsLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when mActivity is null, leaving every view without data or listeners.
     */
    private void initData() {
        if (mActivity==null){
            return;
        }
        momentsPublicBean = userProfileBean.getLatest_pictures();
        // Tapping the adapter's extend item and tapping the strip both open UserProfileActivity
        // with the cached user's id, not the id in the passed-in bean.
        mAlbumAdapter = new AlbumAdapter(getActivity(), momentsPublicBean, 4, new AlbumAdapter.onClickItemListener() {
            @Override
            public void onClickExtend(int pos) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("activity_profile_id", CacheUtils.getInstance().getUserBean().getUsr_id());
                openPage("UserProfileActivity", bundle);

            }
        });
        mMomentsGridView.setAdapter(mAlbumAdapter);
        mMomentsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("activity_profile_id", CacheUtils.getInstance().getUserBean().getUsr_id());
                openPage("UserProfileActivity", bundle);
            }
        });
        // Builds the strip text from the first entry of the latest activity: the title plus a
        // newline, then the description. Title "Hike" and an empty description give "Hike\n". If
        // both are empty, the text is left unchanged.
        if (userProfileBean.getLatest_activity().getRes().size() > 0) {
            ActivityUserProfileBean activityUserProfileBean = (ActivityUserProfileBean) userProfileBean.getLatest_activity().getRes().get(0);
            String title = activityUserProfileBean.getActivity_title();
            String desc = activityUserProfileBean.getActivity_desc();
            StringBuffer content = new StringBuffer();
            if (!TextUtils.isEmpty(title)) {
                content.append(title).append("\n");
            }
            if (!TextUtils.isEmpty(desc)) {
                content.append(desc);
            }
            if (!TextUtils.isEmpty(content)) {
                mMomentContext.setText(content);
            }
        }
        // Must run after the text is set, because the no-picture branch decides visibility from
        // mMomentContext's current text.
        updateMoments();
        // False here means the summary is only rendered; nothing is copied into userProfileBean.
        initSeekingData(userProfileBean, false);
        mLookingFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the current bean and reports back a bean; passing true then
                // copies the present fields into userProfileBean and redraws the summary.
                SeekingDialog dialog = new SeekingDialog(getActivity(), userProfileBean);
                dialog.mFragmentManager = getFragmentManager();
                dialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {
                    @Override
                    public void onDataSought(UserProfileBean mUserProfileBean) {
                        initSeekingData(mUserProfileBean, true);
                    }
                };
                dialog.show();
            }
        });
        mHeadLine.setTitle(R.string.Headline);
        // An empty or null headline shows the prompt string instead of blank text.
        if (userProfileBean != null && !TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())) {
            mHeadLine.setContent(userProfileBean.getAbout().getHeadline());
        } else {
            mHeadLine.setContent(R.string.Tell_Us_About_Yourself);
        }
        mHeadLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditDialog editDialog = new EditDialog(mActivity);
                editDialog.setTitle(R.string.My_headline);
                String temp = userProfileBean.getAbout().getHeadline();
                // A missing headline gives the editor a hint; an existing one is pre-filled as
                // editable content.
                if ("".equals(temp) || temp == null) {
                    editDialog.setHint(R.string.Tell_Us_About_Yourself);
                } else {
                    editDialog.setContent(userProfileBean.getAbout().getHeadline());
                }
                editDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed length must be at least 10, or a toast is shown and the
                        // dialog stays open. For example, "  hi there  " trims to 8 characters and
                        // is rejected. The untrimmed text is what gets displayed and sent.
                        if (editDialog.getContent().trim().length() < 10) {
                            ToastUtils.textToast(mActivity, R.string.my_profile_headline_min);
                        } else {
                            // The item shows the new text before the server answers; onError puts
                            // back the bean's headline, which onSuccess alone updates.
                            mHeadLine.setContent(editDialog.getContent());
                            // The headline is sent under the field key "title".
                            headLineRequest = RequestHelper.updateProfile(httpHelper, "title", editDialog.getContent(),
                                    new CustomRequestCallBack(getContext()) {
                                        @Override
                                        public void onSuccess(String result) {
                                            Utils.cancelDialog(editDialog);
                                            userProfileBean.getAbout().setHeadline(editDialog.getContent());
                                        }

                                        @Override
                                        public void onError(ErrorBean errorBean) {
                                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                                            Utils.cancelDialog(editDialog);
                                            if (TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())) {
                                                mHeadLine.setContent(R.string.Tell_Us_About_Yourself);
                                            } else {
                                                mHeadLine.setContent(userProfileBean.getAbout().getHeadline());
                                            }
                                        }
                                    });
                        }
                    }
                });
                // The headline editor allows at most 60 characters, against 2000 for the other
                // editors.
                editDialog.setLetterMaxCount(60);
                editDialog.show();

            }
        });
        mAboutMe.setTitle(R.string.About_me);
        // Only null falls back to the hint, so an empty string is shown as empty. The error path
        // here falls back to "-" instead of the hint.
        if (userProfileBean != null && userProfileBean.getAbout().getAbout_me() != null) {
            mAboutMe.setContent(userProfileBean.getAbout().getAbout_me());
        } else {
            mAboutMe.setContent(R.string.my_profile_about_me_hint);
        }
        mAboutMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditDialog editDialog = new EditDialog(mActivity);
                editDialog.setTitle(R.string.About_me);
                // The editor is pre-filled only when there is saved text; the hint is set in every
                // case and shows only while the content is empty.
                if (!"".equals(userProfileBean.getAbout().getAbout_me()) && userProfileBean.getAbout().getAbout_me() != null) {
                    editDialog.setContent(userProfileBean.getAbout().getAbout_me());
                }
                editDialog.setHint(R.string.my_profile_about_me_hint);
                editDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same 10-character trimmed minimum as the headline, with its own
                        // toast message.
                        if (editDialog.getContent().trim().length() < 10) {
                            ToastUtils.textToast(mActivity, R.string.my_profile_about_me_min);
                        } else {
                            mAboutMe.setContent(editDialog.getContent());
                            // Sent under the key "about"; on success the bean takes the new text,
                            // and on error the item reverts to it.
                            aboutRequest = RequestHelper.updateProfile(httpHelper, "about", editDialog.getContent(), new CustomRequestCallBack(getContext()) {
                                @Override
                                public void onSuccess(String result) {
                                    Utils.cancelDialog(editDialog);
                                    userProfileBean.getAbout().setAbout_me(editDialog.getContent());
                                }

                                @Override
                                public void onError(ErrorBean errorBean) {
                                    ToastUtils.textToast(mContext, errorBean.getErrmsg());
                                    Utils.cancelDialog(editDialog);
                                    if (TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me())) {
                                        mAboutMe.setContent("-");
                                    } else {
                                        mAboutMe.setContent(userProfileBean.getAbout().getAbout_me());
                                    }
                                }
                            });
                        }
                    }
                });
                editDialog.setLetterMaxCount(2000);
                editDialog.show();

            }
        });
        mAboutMyMatch.setTitle(R.string.About_my_match);
        // Same pattern as About me, with the key "match_about" and its own minimum-length message.
        if (userProfileBean != null && userProfileBean.getAbout().getAbout_my_match() != null) {
            mAboutMyMatch.setContent(userProfileBean.getAbout().getAbout_my_match());
        } else {
            mAboutMyMatch.setContent(R.string.my_profile_about_match_hint);
        }
        mAboutMyMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditDialog editDialog = new EditDialog(mActivity);
                editDialog.setTitle(R.string.About_my_match);
                if (!"".equals(userProfileBean.getAbout().getAbout_my_match()) && userProfileBean.getAbout().getAbout_my_match() != null) {
                    editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
                }
                editDialog.setHint(R.string.my_profile_about_match_hint);
                editDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editDialog.getContent().trim().length() < 10) {
                            ToastUtils.textToast(mActivity, R.string.my_profile_about_my_match_min);
                        } else {
                            mAboutMyMatch.setContent(editDialog.getContent());
                            matchAboutRequest = RequestHelper.updateProfile(httpHelper, "match_about", editDialog.getContent(), new CustomRequestCallBack(getContext()) {
                                @Override
                                public void onSuccess(String result) {
                                    // On success the dialog is closed with cancel() directly. The
                                    // error branch below shows the toast and reverts the item but
                                    // does not close the dialog.
                                    editDialog.cancel();
                                    userProfileBean.getAbout().setAbout_my_match(editDialog.getContent());
                                }

                                @Override
                                public void onError(ErrorBean errorBean) {
                                    ToastUtils.textToast(mContext, errorBean.getErrmsg());
                                    if (TextUtils.isEmpty(userProfileBean.getAbout().getAbout_my_match())) {
                                        mAboutMyMatch.setContent("-");
                                    } else {
                                        mAboutMyMatch.setContent(userProfileBean.getAbout().getAbout_my_match());
                                    }
                                }
                            });
                        }
                    }
                });
                editDialog.setLetterMaxCount(2000);
                editDialog.show();

            }
        });
        mFirstDateIdea.setTitle(R.string.First_date_ideas);
        if (userProfileBean != null && userProfileBean.getAbout().getFirstidea() != null) {
            mFirstDateIdea.setContent(userProfileBean.getAbout().getFirstidea());
        } else {
            mFirstDateIdea.setContent(R.string.Whats_Your_First_Date_Ideas);
        }
        mFirstDateIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditDialog editDialog = new EditDialog(mActivity);
                editDialog.setTitle(R.string.First_date_ideas);
                if (!"".equals(userProfileBean.getAbout().getFirstidea()) && userProfileBean.getAbout().getFirstidea() != null) {
                    editDialog.setContent(userProfileBean.getAbout().getFirstidea());
                }
                editDialog.setHint(R.string.Whats_Your_First_Date_Ideas);
                // Unlike the editors above, there is no minimum length: empty text is accepted,
                // the item shows the prompt, and the empty string is still sent under
                // "perfect_date".
                editDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(editDialog.getContent())) {
                            mFirstDateIdea.setContent(R.string.Whats_Your_First_Date_Ideas);
                        } else {
                            mFirstDateIdea.setContent(editDialog.getContent());
                        }
                        perfectDateRequest = RequestHelper.updateProfile(httpHelper, "perfect_date", editDialog.getContent(), new CustomRequestCallBack(getContext()) {
                            @Override
                            public void onSuccess(String result) {
                                editDialog.cancel();
                                userProfileBean.getAbout().setFirstidea(editDialog.getContent());
                            }

                            @Override
                            public void onError(ErrorBean errorBean) {
                                // The toast is skipped when the server gives no message, though
                                // the item still reverts to the saved value or the prompt.
                                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                                    ToastUtils.textToast(mContext, errorBean.getErrmsg());
                                }
                                if (TextUtils.isEmpty(userProfileBean.getAbout().getFirstidea())) {
                                    mFirstDateIdea.setContent(R.string.Whats_Your_First_Date_Ideas);
                                } else {
                                    mFirstDateIdea.setContent(userProfileBean.getAbout().getFirstidea());
                                }
                            }
                        });
                    }
                });
                editDialog.setLetterMaxCount(2000);
                editDialog.show();
            }
        });
        // A boolean resource turns the whole experience section off. When it is off, the item is
        // hidden and never gets a listener.
        if (!getResources().getBoolean(R.bool.app_support_experience)) {
            mExperience.setVisibility(View.GONE);
        } else {
            mExperience.setTitle(R.string.My_experience_with_my_condition);
            // Each link of detail → other → learned_from_experience is checked for null, and the
            // prompt is shown if any link is missing or the text is empty.
            if (userProfileBean != null && userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null && !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                mExperience.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
            } else {
                mExperience.setContent(R.string.My_experience_with_my_condition_Hint);
            }
            mExperience.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final EditDialog editDialog = new EditDialog(mActivity);
                    editDialog.setTitle(R.string.My_experience_with_my_condition);
                    if (userProfileBean != null && userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null && !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                        editDialog.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
                    }
                    editDialog.setHint(R.string.My_experience_with_my_condition_Hint);
                    editDialog.setOKOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(editDialog.getContent())) {
                                mExperience.setContent(R.string.My_experience_with_my_condition_Hint);
                            } else {
                                mExperience.setContent(editDialog.getContent());
                            }
                            // Sent under "learned_from_experience", with no minimum length. The
                            // handle goes into perfectDateRequest, so onDestroy cancels whichever
                            // of the two shared requests is newest.
                            perfectDateRequest = RequestHelper.updateProfile(httpHelper, "learned_from_experience", editDialog.getContent(), new CustomRequestCallBack(getContext()) {
                                @Override
                                public void onSuccess(String result) {
                                    editDialog.cancel();
                                    // The bean is written only when detail and other already
                                    // exist; otherwise the saved text stays only on the server and
                                    // in the item.
                                    if (userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null) {
                                        userProfileBean.getDetail().getOther().setLearned_from_experience(editDialog.getContent());
                                    }
                                }

                                @Override
                                public void onError(ErrorBean errorBean) {
                                    ToastUtils.textToast(mContext, errorBean.getErrmsg());
                                    if (userProfileBean.getDetail() == null || userProfileBean.getDetail().getOther() == null || TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                                        mExperience.setContent(R.string.My_experience_with_my_condition_Hint);
                                    } else {
                                        mExperience.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
                                    }
                                }
                            });
                        }
                    });
                    editDialog.setLetterMaxCount(2000);
                    editDialog.show();
                }
            });
        }
        mPublishMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The choice extra is added only when the luxury-show flag is on. The edit flag
                // and the call-from code are passed in every case.
                if (getContext().getResources().getBoolean(R.bool.app_support_luxury_show)) {
                    bundle.putInt("ImageSelectorCHOICE", 3);
                }
                bundle.putBoolean("extra_can_edit_photo", true);
                bundle.putInt("ImageSelectorCallFrom", 65541);
                ActivityUtils.switchActivity(mContext, ImageSelectorActivity.class, bundle);
            }

        });


    }

    /**
     * Builds a one-line summary: gender label, then "min to max" ages, then ", for " plus the
     * purpose label, then a weight range or the Please_ask_me string when the weight flag is on.
     * For example, gender null, ages 25 and 35, looking_for "0" and weight off give the
     * No_Preference string, ", 25 ", the to string, " 35". When needChangeLocal is true, each
     * value that is present is copied from upb into userProfileBean.
     */
    private void initSeekingData(UserProfileBean upb, boolean needChangeLocal) {
        mLookingFor.setTitle(R.string.my_profile_looking_for);
        StringBuilder strLookingFor = new StringBuilder();
        if (upb != null && upb.getAbout() != null && upb.getAbout().getMatch_gender() != null) {
            if(needChangeLocal){
                userProfileBean.getAbout().setMatch_gender(upb.getAbout().getMatch_gender());
            }

            // The stored gender code becomes readable text through MustacheManager's match-gender
            // table, using variant 1.
            strLookingFor.append(mMustacheManager.getMatchGender().getData(upb.getAbout().getMatch_gender(), 1)).append
                    (", ");
        } else {
            // When the gender is missing, "0" is written into upb, and also into userProfileBean
            // when changing local state, and the No_Preference text is shown.
            if(needChangeLocal){
                userProfileBean.getAbout().setMatch_gender("0");
            }
            strLookingFor.append(getResources().getString(R.string.No_Preference)).append(", ");
            upb.getAbout().
                    setMatch_gender("0");
        }
        // The age part appears only when both bounds are non-null; one bound alone adds nothing.
        if (upb != null && upb.getAbout() != null && upb.getAbout().getMatch_age_min() != null && upb.getAbout()
                .getMatch_age_max() != null) {
            if(needChangeLocal){
                userProfileBean.getAbout().setMatch_age_min(upb.getAbout().getMatch_age_min());
                userProfileBean.getAbout().setMatch_age_max(upb.getAbout().getMatch_age_max());
            }
            strLookingFor.append(upb.getAbout().getMatch_age_min());
            strLookingFor.append(" ").append(getResources().getString(R.string.to)).append(" ");
            strLookingFor.append(upb.getAbout().getMatch_age_max());
        }

        // The purpose part is left out when it is null, "0" or "65312"; any other code is turned
        // into text through MustacheManager's looking-for table.
        if (upb != null && upb.getAbout().getLooking_for() != null && !upb.getAbout().getLooking_for().equals("0")
                && !upb.getAbout().getLooking_for().equals("65312")) {
            if(needChangeLocal){
                userProfileBean.getAbout().setLooking_for(upb.getAbout().getLooking_for());
            }
            strLookingFor.append
                    (", for ").append(mMustacheManager.getLookingFor().getData(upb.getAbout().getLooking_for(), 1));
        }
        // The weight part depends on a resource flag. If either bound is empty, the Please_ask_me
        // string is appended and nothing is copied into userProfileBean.
        if (getResources().getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = upb.getAbout();
            if ((TextUtils.isEmpty(aboutBean.getMatch_weight_max())) || TextUtils.isEmpty(aboutBean.getMatch_weight_min
                    ())) {
                strLookingFor.append(", " + getContext().getResources()
                        .getString(R.string.Please_ask_me));
            } else {
                if(needChangeLocal){
                    userProfileBean.getAbout().setMatch_weight_max(upb.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(upb.getAbout().getMatch_weight_min());
                }

                // Both bounds are turned into text through MustacheManager's weight table and
                // shown as min, the to string, and max.
                String maxWeight = mMustacheManager.getWeight().getData(aboutBean.getMatch_weight_max());
                String minWeight = mMustacheManager.getWeight().getData(aboutBean.getMatch_weight_min());
                strLookingFor.append(", " + minWeight + " " + mContext.getResources().getString(R.string.to) + " " +
                        maxWeight);
            }
        }
        // Concatenating with "" turns the StringBuilder into the String for setContent.
        mLookingFor.setContent("" + strLookingFor);
    }

    /**
     * Unregistering is guarded by isRegistered so it only runs when registration succeeded. Each
     * handle is cancelled only if that request was started.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (relationRequest != null) {
            relationRequest.cancel();
        }
        if (aboutRequest != null) {
            aboutRequest.cancel();
        }
        if (matchAboutRequest != null) {
            matchAboutRequest.cancel();
        }
        if (maritalRequest != null) {
            maritalRequest.cancel();
        }
        if (perfectDateRequest != null) {
            perfectDateRequest.cancel();
        }
        if (headLineRequest != null) {
            headLineRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs for every CropedServiceEvent while registered. It refetches the cached user's profile
     * and refreshes the picture strip from the response.
     */
    @Subscribe
    public void obtainCropedImage(CropedServiceEvent event) {
        if (event == null) {
            return;
        }
        Activity activity = getActivity();
        String[] albumType = null;
        // The album filter {"9"} is sent only with the luxury-show flag on; otherwise null is
        // passed.
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            albumType = new String[]{"9"};
        }
        // With no attached activity, nothing is requested, because the callback is built on that
        // activity.
        if (activity != null) {
            RequestHelper.getUserProfile(httpHelper, CacheUtils.getInstance().getUserBean().getUsr_id(), albumType, new
                    CustomRequestCallBack(activity) {
                        @Override
                        public void onSuccess(String result) {
                            // The parsed response replaces userProfileBean completely, so edit
                            // callbacks that run later write into the new object.
                            userProfileBean = JSONObject.parseObject(result, UserProfileBean.class);
                            // The refresh runs only while a cached user exists. It updates the
                            // local list, the strip visibility, the cached profile's pictures and
                            // the adapter, then saves the cache with updateUserBean.
                            if (CacheUtils.getInstance().getUserBean() != null) {
                                momentsPublicBean = userProfileBean.getLatest_pictures();
                                updateMoments();
                                CacheUtils.getInstance().getUserBean().getUserProfileBean().setLatest_pictures
                                        (momentsPublicBean);
                                mAlbumAdapter.setPictureBeans(momentsPublicBean);
                                mAlbumAdapter.notifyDataSetChanged();
                                CacheUtils.getInstance().updateUserBean();
                            }
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            // Errors are shown through the application instance instead of the
                            // fragment's context.
                            ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrmsg());
                        }
                    });
        }
    }

}
