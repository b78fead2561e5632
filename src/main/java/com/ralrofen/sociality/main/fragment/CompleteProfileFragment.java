/*
 * Form for three profile texts (headline, about me, about my match), prefilled from the about-bean
 * passed in the arguments. One text watcher updates the remaining-character label of the field
 * named by editType, which the focus listener sets, and enables the complete button only when all
 * three texts have at least 10 characters. The focus listener also scrolls the form by fixed
 * amounts that depend on which field had focus before. Complete sends the texts through
 * RequestHelper.updateProfile; on success it writes them into the cached user's about data and
 * calls the host's onCompletedProfileListener.
 */
package com.ralrofen.sociality.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.main.R;
import com.ralrofen.sociality.main.activity.InitUserProfileActivity;
import com.ralrofen.sociality.main.callback.OnInitUserProfileListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：补全资料fragment
 */
public class CompleteProfileFragment extends BaseFragment {
    @BindViewById(id = "etHeadline")
    private EditText etHeadline;
    @BindViewById(id = "etAboutMe")
    private EditText etAboutMe;
    @BindViewById(id = "etAboutMyMatch")
    private EditText etAboutMyMatch;
    @BindViewById(id = "tvHeadlineLimit")
    private TextView tvHeadlineLimit;
    @BindViewById(id = "tvAboutMeLimit")
    private TextView tvAboutMeLimit;
    @BindViewById(id = "tvAboutMyMatchLimit")
    private TextView tvAboutMyMatchLimit;
    @BindViewById(id = "svContent")
    private ScrollView svContent;
    @BindViewById(id = "tv_skip")
    private TextView tvSkip;
    @BindViewById(id = "btnComplete")
    private Button btnComplete;

    private UserProfileAboutBean aboutBean;
    private OnInitUserProfileListener mOnInitUserProfileListener;
    private CustomProgressDialog loadingDialog;


    /**
     * In this code these limits only drive the remaining-count labels; nothing here stops a text
     * from going past them.
     */
    private int headLineLimit = 60;
    private int aboutMeLimit = 2000;
    private int aboutMyMatchLimit = 2000;
    private static final int EDIT_TYPE_HEAD_LINE = 1;
    private static final int EDIT_TYPE_ABOUT_ME = 2;
    private static final int EDIT_TYPE_ABOUT_MY_MATCH = 3;
    /**
     * Chooses which label afterTextChanged updates, because all three fields share one watcher;
     * the focus listener keeps it pointing at the field being edited.
     */
    private int editType = EDIT_TYPE_HEAD_LINE;

    public static CompleteProfileFragment newInstance(UserProfileAboutBean aboutBean) {

        CompleteProfileFragment fragment = new CompleteProfileFragment();
        Bundle args = new Bundle();
        // Passing the bean in the arguments bundle lets Android restore it if the fragment is
        // recreated.
        args.putSerializable(InitUserProfileActivity.ARG_USER_PROFILE_ABOUT_BEAN, aboutBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            // Fails at attach time, so any host must implement OnInitUserProfileListener.
            throw new ClassCastException(context.toString() + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so a request that finishes after detach does not call into the old activity;
        // onSuccess checks for null.
        mOnInitUserProfileListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        if (getArguments() != null) {
            // newInstance always sets arguments, so both aboutBean and loadingDialog are set when
            // the fragment is built through it.
            aboutBean = (UserProfileAboutBean) getArguments().getSerializable(InitUserProfileActivity.ARG_USER_PROFILE_ABOUT_BEAN);
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_complete_profile, container, false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        return contentView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Listeners and the skip visibility are set only when a bean arrived; with no bean,
        // editing changes neither labels nor the button.
        if (aboutBean != null) {
            if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
                etHeadline.setText(aboutBean.getHeadline());
                // A headline of 15 characters shows 45, that is 60 minus 15.
                tvHeadlineLimit.setText((headLineLimit - aboutBean.getHeadline().length()) + "");
            }
            if (!TextUtils.isEmpty(aboutBean.getAbout_me())) {
                etAboutMe.setText(aboutBean.getAbout_me());
                tvAboutMeLimit.setText((aboutMeLimit - aboutBean.getAbout_me().length()) + "");
            }
            if (!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                etAboutMyMatch.setText(aboutBean.getAbout_my_match());
                tvAboutMyMatchLimit.setText((aboutMyMatchLimit - aboutBean.getAbout_my_match().length()) + "");
            }

            etHeadline.setOnFocusChangeListener(mOnFocusChangeListener);
            etAboutMe.setOnFocusChangeListener(mOnFocusChangeListener);
            etAboutMyMatch.setOnFocusChangeListener(mOnFocusChangeListener);

            // Watchers are attached after the prefill setText calls, so prefilling does not run
            // afterTextChanged and the button state is first recomputed on the user's first edit.
            etHeadline.addTextChangedListener(mTextWatcher);
            etAboutMe.addTextChangedListener(mTextWatcher);
            etAboutMyMatch.addTextChangedListener(mTextWatcher);

            // 是否需要使用编辑资料模块
            boolean isNeedEditProfile = getResources().getBoolean(R.bool.is_indie_app_need);
            if (isNeedEditProfile) {
                tvSkip.setVisibility(View.VISIBLE);
            } else {
                tvSkip.setVisibility(View.GONE);
            }
        }
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 滑动时隐藏软键盘
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    //隐藏软键盘
                    ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                    Handler hander = new Handler();
                    hander.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 0);
                        }
                    });
                }
                // Returning false lets the ScrollView still handle the move and scroll.
                return false;
            }
        });
    }

    // 焦点跳转
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        // Index of the field that last had focus: 0 headline, 1 about me, 2 about my match; it
        // starts at the headline.
        int lastPos = 0;
        Handler handler = new Handler();

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Defaults to the headline label, so a view id outside the three fields still has a
            // label to show or hide.
            TextView tvLimit = tvHeadlineLimit;
            int id = v.getId();
            if (id == R.id.etHeadline) {
                editType = EDIT_TYPE_HEAD_LINE;
                tvLimit = tvHeadlineLimit;
                // A branch also runs when its field loses focus; lastPos then already equals that
                // field's index, so no scroll is posted. Moving from about my match (2) to
                // headline scrolls up 1100 px.
                if (lastPos == 1) {
                    // Scrolls are posted to run on a later pass of the main loop, not inside the
                    // focus callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, -550);
                        }
                    });
                } else if (lastPos == 2) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, -1100);
                        }
                    });
                }
                lastPos = 0;
            } else if (id == R.id.etAboutMe) {
                editType = EDIT_TYPE_ABOUT_ME;
                tvLimit = tvAboutMeLimit;
                // From headline (0) to about me scrolls down 450 px; from about my match (2) it
                // scrolls up 550 px.
                if (lastPos == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 450);
                        }
                    });
                } else if (lastPos == 2) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, -550);
                        }
                    });
                }
                lastPos = 1;
            } else if (id == R.id.etAboutMyMatch) {
                editType = EDIT_TYPE_ABOUT_MY_MATCH;
                tvLimit = tvAboutMyMatchLimit;
                if (lastPos == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 1100);
                        }
                    });
                } else if (lastPos == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 550);
                        }
                    });
                }
                lastPos = 2;
            }
            // The label shows only while its field has focus; INVISIBLE keeps its space in the
            // layout, so fields don't shift.
            if (hasFocus) {
                tvLimit.setVisibility(View.VISIBLE);
            } else {
                tvLimit.setVisibility(View.INVISIBLE);
            }
        }
    };

    // 设置button的状态
    private void changeSubmitBtnStatus() {
        // Each text needs at least 10 characters, e.g. a 9-character headline keeps the button
        // disabled whatever the other two hold.
        if (etHeadline.getText().length() < 10 || etAboutMyMatch.getText().length() < 10 || etAboutMe.getText().length() < 10) {
            btnComplete.setEnabled(false);
        } else {
            btnComplete.setEnabled(true);
        }
    }

    // 文字监听
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (editType) {
                case EDIT_TYPE_HEAD_LINE:
                    // The count can go negative, e.g. a 65-character headline shows -5.
                    tvHeadlineLimit.setText((headLineLimit - s.length()) + "");
                    break;
                case EDIT_TYPE_ABOUT_ME:
                    tvAboutMeLimit.setText((aboutMeLimit - s.length()) + "");
                    break;
                case EDIT_TYPE_ABOUT_MY_MATCH:
                    tvAboutMyMatchLimit.setText((aboutMyMatchLimit - s.length()) + "");
                    break;
            }
            changeSubmitBtnStatus();
        }
    };

    @OnClickEvent(ids = "btnComplete")
    public void onClickEvent(View view) {
        // Shown before the request and cancelled in each of the three callbacks.
        loadingDialog.show();
        // Sent under the keys title, about and match_about, read straight from the fields.
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", etHeadline.getText().toString());
        params.put("about", etAboutMe.getText().toString());
        params.put("match_about", etAboutMyMatch.getText().toString());

        RequestHelper.updateProfile(new HttpHelper(), params, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // 更新cache的about数据
                UserProfileBean profileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();
                // With no cached profile, a new profile holding an empty about-bean is attached to
                // the cached user so the setters below have a target.
                if (profileBean == null) {
                    profileBean = new UserProfileBean();
                    profileBean.setAbout(new UserProfileAboutBean());
                    CacheUtils.getInstance().getUserBean().setUserProfileBean(profileBean);
                }
                UserProfileAboutBean aboutBean = profileBean.getAbout();
                aboutBean.setHeadline(etHeadline.getText().toString());
                aboutBean.setAbout_me(etAboutMe.getText().toString());
                aboutBean.setAbout_my_match(etAboutMyMatch.getText().toString());
                CacheUtils.getInstance().updateUserBean();

                // 提示提交成功
                loadingDialog.cancel();
                ToastUtils.textToast(mContext, R.string.Submitted_successfully);
                CacheUtils.getInstance().getUserBean().getUserProfileBean().setAbout(aboutBean);

                // The null check covers a fragment detached before the response arrives.
                if (mOnInitUserProfileListener != null)
                    mOnInitUserProfileListener.onCompletedProfileListener();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                loadingDialog.cancel();
            }
        });
    }

    @OnClickEvent(ids = "tv_skip")
    public void onClickEventForSkip(View view) {
        // Skip finishes the host activity directly instead of going through the listener.
        getActivity().finish();
    }
}
