/*
 * Runs the last registration step, where the user enters an email, a username and a password and
 * then submits the whole registration. Each field is checked when it loses focus, and the email
 * and username are also checked with the server through RequestHelper.checkAccount. Submitting
 * happens from the confirm button or from the keyboard's Go action on the password field. The
 * submit reads every value gathered in the shared RegisterBean singleton, plus any Facebook id and
 * token in FacebookBean, and posts them with one HttpHelper. On success the response becomes a
 * cached UserBean, the main page opens and RegisterBean is cleared.
 */
package com.ralrofen.sociality.usercenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BeautifulEdittextWithIcon;
import com.ralrofen.sociality.lib.widget.BeautifulEmailEdittext;
import com.ralrofen.sociality.usercenter.R;
import com.ralrofen.sociality.usercenter.callback.RegisterCallback;

import java.util.HashMap;
import java.util.Map;

public class RegisterThirdFragment extends BaseFragment implements View.OnClickListener,
        ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig,
        TextView.OnEditorActionListener {

    @BindViewById(id = "register_third_confirm_btn")
    private Button button;

    @BindViewById(id = "Service_agreement")
    private TextView mTextViewServiceAgreement;

    @BindViewById(id = "Privacy_policy")
    private TextView mTextViewPrivacyPolicy;

    /**
     * A single HttpHelper serves both account checks and the register request, so the timeout set
     * in viewCreated applies to all of them.
     */
    private HttpHelper httpHelper = new HttpHelper();

    @BindViewById(id = "edittext_username")
    private BeautifulEdittextWithIcon mEdittextWithIconUsername;

    @BindViewById(id = "edittext_password")
    private BeautifulEdittextWithIcon mEdittextWithIconPassword;

    @BindViewById(id = "edittext_email")
    private BeautifulEmailEdittext mEdittextWithIconEmail;

    @BindViewById(id = "textViewErrorPrompt")
    private TextView mTextViewErrorPrompt;

    /**
     * These hold the text read at the last focus change of each field. The check callbacks read
     * strEmail and strUsername when the response arrives, so they store whatever the field holds
     * at that moment.
     */
    String strEmail, strUsername, strPassword;

    boolean isEmailRight = false, isUserNameRight = false, isPasswordNone = true;

    CustomProgressDialog loadingDialog;
    RegisterCallback callBack;

    /**
     * Keeps the host activity as a RegisterCallback. If the activity does not implement it, the
     * ClassCastException is printed and callBack stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callBack = (RegisterCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.register_third_view, container, false);
        return view;
    }

    /**
     * Sets up the widgets before initParams registers the listeners, so the setup calls run before
     * any validation listener exists.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        Activity activity = this.getActivity();
        httpHelper.configTimeout(60000);
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(activity);

        mEdittextWithIconEmail.setHint(R.string.Email_address);
        mEdittextWithIconEmail.setDefaultIcon(R.drawable.email_icon_normal);
        mEdittextWithIconEmail.setIconLayoutParams(
                mEdittextWithIconEmail.findViewById(R.id.imageview_icon),
                ScreenUtils.dip2px(activity, 16),
                ScreenUtils.dip2px(activity, 14));

        mEdittextWithIconUsername.setHint(R.string.Username);
        mEdittextWithIconUsername.setDefaultIcon(R.drawable.username_icon_normal);
        mEdittextWithIconUsername.setIconLayoutParams(
                mEdittextWithIconUsername.findViewById(R.id.imageview_icon),
                ScreenUtils.dip2px(activity, 18),
                ScreenUtils.dip2px(activity, 18));
        // Caps the username input at 16 and the password input at 30. Together with the minimum of
        // 6 checked on focus loss, a username that passes is 6 to 16 characters long.
        mEdittextWithIconUsername.setLimitTextCount(16);

        mEdittextWithIconPassword.setHint(R.string.Password);
        mEdittextWithIconPassword.setDefaultIcon(R.drawable.password_icon_normal);
        mEdittextWithIconPassword.setLimitTextCount(30);

        mTextViewErrorPrompt.setVisibility(View.GONE);

        EditText email = mEdittextWithIconEmail.getEditText();
        EditText username = mEdittextWithIconUsername.getEditText();
        EditText password = mEdittextWithIconPassword.getEditText();
        // Chains the fields email, then username, then password. The password gets no next field,
        // so its keyboard shows Go, which submits through onEditorAction.
        setKeyBoardForEditText(email, username);
        setKeyBoardForEditText(username, password);
        setKeyBoardForEditText(password, null);
        // Masks the password characters on screen.
        password.setTransformationMethod(
                new PasswordTransformationMethod());

        initParams();
    }

    /**
     * Stores the next field in the view tag, and onEditorAction reads it back on IME_ACTION_NEXT.
     * setSingleLine is needed because a multi-line EditText shows a newline key instead of the
     * requested action.
     */
    public void setKeyBoardForEditText(EditText editText, Object nextObj) {
        if (nextObj != null) {
            editText.setTag(nextObj);
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        }
        editText.setSingleLine();
        editText.setOnEditorActionListener(this);
    }

    /**
     * Pre-fills the fields each time the fragment resumes. Facebook values are set first and
     * RegisterBean values second, so a value stored earlier overrides the Facebook one. For
     * example, a Facebook email a@x and a stored email b@x leave b@x in the field.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getEmail())) {
            String email = FacebookBean.getInstance().getEmail();
            mEdittextWithIconEmail.setText(email);
        }
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFirst_name())) {
            mEdittextWithIconUsername.setText(FacebookBean.getInstance()
                    .getFirst_name());
        }

        // RegisterBean's email and username are set only after a successful server check or on
        // submit. Because this runs on every resume, returning from the agreement pages replaces
        // typed text with a stored value whenever one exists.
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getEmail())) {
            mEdittextWithIconEmail.setText(RegisterBean.getInstance().getEmail());
        }
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getUsername())) {
            mEdittextWithIconUsername.setText(RegisterBean.getInstance().getUsername());
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Wires the three fields the same way. Focus loss validates the field and shows the icon and
     * prompt, and every text change clears the prompt and filters the characters.
     */
    private void initParams() {

        mEdittextWithIconEmail.setOnFocusChangeExtend(new BeautifulEmailEdittext.onFocusChangeExtendListener() {

            @Override
            public void onFocusChangeListener(View view, boolean hasFocus) {
                // The content is read on focus gain as well as focus loss, but validation only
                // runs when focus leaves the field.
                strEmail = mEdittextWithIconEmail.getContent();
                if (!hasFocus) {

                    // A well-formed email first shows the normal icon. The "right" icon and the
                    // stored RegisterBean email appear only after the server answers with success.
                    if (StringUtils.emailFormat(strEmail)) {

                        mEdittextWithIconEmail.showCurrentStateIcon(R.drawable.email_icon_normal);
                        hideErrorPrompt();
                        isEmailRight = true;
                        RequestHelper.checkAccount(httpHelper, "email", strEmail,
                                new CustomRequestCallBack(RegisterThirdFragment.this.getActivity()) {
                                    @Override
                                    public void onSuccess(String result) {
                                        mEdittextWithIconEmail.showCurrentStateIcon(R.drawable.email_icon_right);
                                        RegisterBean.getInstance().setEmail(strEmail);
                                    }

                                    @Override
                                    public void onError(ErrorBean errorBean) {
                                        // The error prompt and the wrong icon appear only when the
                                        // first entry of the error list exists. Otherwise the
                                        // field keeps the normal icon and no message shows.
                                        if (errorBean.getErrs() != null && !errorBean.getErrs().isEmpty() && errorBean.getErrs().get(0) != null) {
                                            showErrorPrompt(errorBean.getErrs().get(0).getErrmsg());
                                            mEdittextWithIconEmail.showCurrentStateIcon(R.drawable.email_wrong);
                                        }
                                    }
                                });

                    } else {

                        // A failed format check shows the wrong icon. An empty field gets the "no
                        // email" message and any other text gets the malformed-email message.
                        mEdittextWithIconEmail.showCurrentStateIcon(R.drawable.email_wrong);
                        if (StringUtils.isEmpty(strEmail)) {
                            showErrorPrompt(getResources().getString(R.string.Register_Step3_No_Email));

                        } else {
                            showErrorPrompt(getResources().getString(R.string.Register_Step3_Error_Email));

                        }
                    }
                }
            }
        });


        mEdittextWithIconEmail.setOnTextChangedListener(new BeautifulEmailEdittext.onTextChangedListener() {

            @Override
            public void onTextChanged() {

                // Clearing the prompt on every keystroke means a message lasts only until the user
                // edits any field.
                hideErrorPrompt();
                String editable = mEdittextWithIconEmail.getText();
                // setText writes back only when the filter changed the text. If setText fires this
                // listener again, the second pass finds nothing to change and stops.
                String temp = StringUtils.StringFilterNameSpace(editable);
                if (!editable.equals(temp)) {
                    mEdittextWithIconEmail.setText(temp);
                }

            }

            @Override
            public void onAfterTextChanged(Editable edt) {
            }
        });

        mEdittextWithIconUsername
                .setOnFocusChangeExtend(new BeautifulEdittextWithIcon.onFocusChangeExtendListener() {

                    @Override
                    public void onFocusChangeListener(View view, boolean hasFocus) {
                        strUsername = mEdittextWithIconUsername.getContent();
                        if (!hasFocus) {

                            // Needs both usernameFormat and at least 6 characters before asking
                            // the server whether the name is available.
                            if (StringUtils.usernameFormat(strUsername)
                                    && (strUsername.length() >= 6)) {

                                mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_icon_normal);
                                hideErrorPrompt();
                                isUserNameRight = true;
                                // As with email, the username goes into RegisterBean only in
                                // onSuccess, where the "right" icon is also set.
                                RequestHelper.checkAccount(httpHelper, "username", strUsername,
                                        new CustomRequestCallBack(RegisterThirdFragment.this.getActivity()) {
                                            @Override
                                            public void onSuccess(String result) {
                                                mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_icon_right);
                                                RegisterBean.getInstance().setUsername(strUsername);
                                            }

                                            @Override
                                            public void onError(ErrorBean errorBean) {
                                                if (errorBean.getErrs() != null && !errorBean.getErrs().isEmpty() && errorBean.getErrs().get(0) != null) {
                                                    showErrorPrompt(errorBean.getErrs().get(0).getErrmsg());
                                                    mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_wrong);
                                                }
                                            }
                                        });

                            } else {
                                if (strUsername.length() >= 6) {
                                    mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_icon_right);
                                    hideErrorPrompt();
                                } else {

                                    // Below 6 characters the messages differ by length. For
                                    // example, length 0 gives the "no username" message and length
                                    // 3 gives the "too short" message, and both show the wrong
                                    // icon.
                                    if (strUsername.length() == 0) {
                                        showErrorPrompt(getResources().getString(R.string.Register_Step3_No_Username));
                                        mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_wrong);
                                    } else {
                                        showErrorPrompt(getResources().getString(R.string.Register_Step3_Less_Username));
                                        mEdittextWithIconUsername.showCurrentStateIcon(R.drawable.username_wrong);
                                    }
                                }
                            }
                        }
                    }
                });

        mEdittextWithIconUsername.setOnTextChangedListener(new BeautifulEdittextWithIcon.onTextChangedListener() {

            @Override
            public void onTextChanged() {

                hideErrorPrompt();
                String editable = mEdittextWithIconUsername.getText();
                // Username text is filtered by StringFilterNumAndChar, using the same
                // write-back-only-on-change pattern as the email field.
                String temp = StringUtils.StringFilterNumAndChar(editable);
                if (!editable.equals(temp)) {
                    mEdittextWithIconUsername.setText(temp);
                }

            }

            @Override
            public void onAfterTextChanged(Editable edt) {

            }
        });

        mEdittextWithIconPassword
                .setOnFocusChangeExtend(new BeautifulEdittextWithIcon.onFocusChangeExtendListener() {

                    @Override
                    public void onFocusChangeListener(View view, boolean hasFocus) {
                        // Password checks are local only, with no server call. A password that
                        // passes shows the right icon and sets isPasswordNone to false.
                        strPassword = mEdittextWithIconPassword.getContent();
                        if (!hasFocus) {
                            if (StringUtils.passwordFormat(strPassword)) {
                                mEdittextWithIconPassword.showCurrentStateIcon(R.drawable.password_icon_right);
                                hideErrorPrompt();
                                isPasswordNone = false;

                            } else {
                                // Failing passwords are sorted by length. Length 0 gives the "no
                                // password" message, 1 to 5 the "too short" one, over 30 the "too
                                // long" one, and 6 to 30 that still fails passwordFormat gets
                                // Register_Step3_Blank_Password. For example, an 8-character
                                // password that fails the format check shows the Blank message.
                                if (strPassword.length() == 0) {
                                    showErrorPrompt(getResources().getString(R.string.Register_Step3_No_Password));
                                    mEdittextWithIconPassword.showCurrentStateIcon(R.drawable.password_wrong);

                                } else {
                                    if (strPassword.length() < 6) {
                                        showErrorPrompt(getResources().getString(R.string.Register_Step3_Less_Password));
                                    } else if (strPassword.length() > 30) {
                                        showErrorPrompt(getResources().getString(R.string.Register_Step3_More_Password));
                                    } else {
                                        showErrorPrompt(getResources().getString(R.string.Register_Step3_Blank_Password));

                                    }
                                    mEdittextWithIconPassword.showCurrentStateIcon(R.drawable.password_wrong);

                                }

                            }
                        }
                    }
                });

        mEdittextWithIconPassword.setOnTextChangedListener(new BeautifulEdittextWithIcon.onTextChangedListener() {

            @Override
            public void onTextChanged() {

                hideErrorPrompt();
                String editable = mEdittextWithIconPassword.getText();
                // The password goes through the same StringFilterNumAndChar filter as the
                // username.
                String temp = StringUtils.StringFilterNumAndChar(editable);
                if (!editable.equals(temp)) {
                    mEdittextWithIconPassword.setText(temp);
                }

            }

            @Override
            public void onAfterTextChanged(Editable edt) {
            }
        });
    }

    /**
     * One shared TextView shows every message, so the latest showErrorPrompt or hideErrorPrompt
     * call decides what the user sees.
     */
    private void showErrorPrompt(String content) {
        mTextViewErrorPrompt.setText(content);
        mTextViewErrorPrompt.setVisibility(View.VISIBLE);
    }

    private void hideErrorPrompt() {
        // Clears the text as well as hiding the view, so the old message cannot reappear when the
        // view is shown again.
        mTextViewErrorPrompt.setText("");
        mTextViewErrorPrompt.setVisibility(View.GONE);
    }

    /**
     * Reads the three fields directly when called. It does not wait for the focus listeners, which
     * matters for the Go action, where the password field never loses focus first.
     */
    private void register2Server() {
        getActivity();
        // The values are written into RegisterBean before the length gate, so RegisterBean is
        // updated even when no request is sent.
        RegisterBean.getInstance().setEmail(mEdittextWithIconEmail.getContent());
        RegisterBean.getInstance().setUsername(mEdittextWithIconUsername.getContent());
        RegisterBean.getInstance().setPassword(mEdittextWithIconPassword.getContent());
        // A password longer than 30 is the only local gate here. For example, 31 characters shows
        // the "too long" prompt and returns without showing the dialog or sending anything.
        if (mEdittextWithIconPassword.getContent().length() > 30) {
            showErrorPrompt(getResources().getString(R.string.Register_Step3_More_Password));
        } else {

            // The loading dialog shows before the request, and each of the three callbacks cancels
            // it.
            loadingDialog.show();
            RequestParams params = new RequestParams();

            // The Facebook id and token are added only when non-empty, so a registration without
            // Facebook sends neither key.
            if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_id())) {
                params.addBodyParameter("facebook_id", FacebookBean.getInstance()
                        .getFacebook_id());
            }
            if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_token())) {
                params.addBodyParameter("facebook_token",
                        FacebookBean.getInstance().getFacebook_token());
            }

            params.addBodyParameter("username", RegisterBean.getInstance().getUsername());
            params.addBodyParameter("password", RegisterBean.getInstance().getPassword());
            params.addBodyParameter("email", RegisterBean.getInstance().getEmail());
            // Prefixing with "" turns the numeric RegisterBean values into the strings
            // addBodyParameter takes.
            params.addBodyParameter("gender", "" + RegisterBean.getInstance().getGender());
            params.addBodyParameter("match_gender", "" + RegisterBean.getInstance().getLookingfor());
            params.addBodyParameter("match_age_min", "" + RegisterBean.getInstance().getMinage());
            params.addBodyParameter("match_age_max", "" + RegisterBean.getInstance().getMaxage());
            params.addBodyParameter("type", RegisterBean.getInstance().getIncome());
            params.addBodyParameter("body", RegisterBean.getInstance().getBodyType());
            params.addBodyParameter("age", "" + RegisterBean.getInstance().getAge());
            params.addBodyParameter("age_day", RegisterBean.getInstance().getAge_day());
            params.addBodyParameter("age_month", RegisterBean.getInstance().getAge_month());
            params.addBodyParameter("age_year", RegisterBean.getInstance().getAge_year());
            params.addBodyParameter("m_type", RegisterBean.getInstance().getM_type());
            params.addBodyParameter("disability", "" + RegisterBean.getInstance().liveWithTotal);
            params.addBodyParameter("tid", "androidapp");
            // r_state_id and r_country are always sent, as an empty string when unknown. The
            // location, GPS and ethnicity keys below are left out entirely when empty.
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getState())) {
                params.addBodyParameter("r_state_id", RegisterBean.getInstance().getState());
            } else {
                params.addBodyParameter("r_state_id", "");
            }
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry())) {
                params.addBodyParameter("r_country", RegisterBean.getInstance().getCountry());
            } else {
                params.addBodyParameter("r_country", "");
            }
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountryName())) {
                params.addBodyParameter("r_country_name", RegisterBean.getInstance()
                        .getCountryName());

            }
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getStateShortName())) {
                params.addBodyParameter("r_state", RegisterBean.getInstance().getStateShortName());
            }
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getCity())) {
                params.addBodyParameter("r_city", RegisterBean.getInstance().getCity());
            }

            if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_zip())) {
                params.addBodyParameter("r_zip", RegisterBean.getInstance().getGps_zip());
            }
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_lon())) {
                params.addBodyParameter("gps_lon", RegisterBean.getInstance().getGps_lon());
            }
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_lat())) {
                params.addBodyParameter("gps_lat", RegisterBean.getInstance().getGps_lat());
            }
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getEthnicity())) {
                params.addBodyParameter("ethnicity", RegisterBean.getInstance().getEthnicity());
            }


            RequestHelper.register(httpHelper, params, new CustomRequestCallBack(RegisterThirdFragment.this.getActivity()) {
                @Override
                public void onSuccess(String result) {
                    // Parses the response into a UserBean and then overwrites the account, birth
                    // date, location, gender and match preferences with the locally entered
                    // RegisterBean values. The cached user therefore reflects what was entered
                    // here rather than the server's copy of those fields.
                    UserBean userBean = JSON.parseObject(result, UserBean.class);
                    userBean.setUsername(RegisterBean.getInstance().getUsername());
                    userBean.setPassword(RegisterBean.getInstance().getPassword());
                    userBean.setAge_day(RegisterBean.getInstance().getAge_day());
                    userBean.setAge_month(RegisterBean.getInstance().getAge_month());
                    userBean.setAge_year(RegisterBean.getInstance().getAge_year());

                    userBean.setCity(RegisterBean.getInstance().getCity());
                    userBean.setCity_name(RegisterBean.getInstance().getCityName());
                    userBean.setState(RegisterBean.getInstance().getState());
                    userBean.setState_name(RegisterBean.getInstance().getStateName());
                    userBean.setState_short_name(RegisterBean.getInstance().getStateShortName());
                    userBean.setCountry(RegisterBean.getInstance().getCountry());
                    userBean.setCountry_name(RegisterBean.getInstance().getCountryName());

                    userBean.setGender(String.valueOf(RegisterBean.getInstance().getGender()));

                    // The guest flag comes from the app_has_gold resource: true gives 1 and false
                    // gives 0.
                    if (getResources().getBoolean(R.bool.app_has_gold)) {
                        userBean.setIsGuest(1);
                    } else {
                        userBean.setIsGuest(0);
                    }

                    userBean.setMatch_age_max(RegisterBean.getInstance().getMaxage());
                    userBean.setMatch_age_min(RegisterBean.getInstance().getMinage());
                    userBean.setMatch_gender(String.valueOf(RegisterBean.getInstance().getLookingfor()));
                    userBean.setState(RegisterBean.getInstance().getState());
                    userBean.setEmail(RegisterBean.getInstance().getEmail());
                    // The UserBean is cached before the main page opens, and the Flurry success
                    // event is logged with it.
                    CacheUtils.getInstance().setUserBean(userBean);
                    FlurryAgent.logEvent("RegisterSuccess");

                    loadingDialog.cancel();

                    // Tells openPageMain whether the app supports a pattern lock. The
                    // is_from_register flag in the bundle marks the main page as opened straight
                    // after registration.
                    boolean isAppSupportPatternLock = mResources.getBoolean(
                            R.bool.app_support_pattern_lock);
                    Bundle b = new Bundle();
                    b.putBoolean("is_from_register", true);
                    ActivityUtils.openPageMain(mContext, false, b, isAppSupportPatternLock);
                    // RegisterBean is cleared only after every value has been copied out. From
                    // here on the callback uses userBean, for example the usr_id sent to
                    // AppsFlyer.
                    RegisterBean.setRegisterBean(null);

                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_success", "Yes");
                    // The AppsFlyer event is named af_login and carries the usr_id from the parsed
                    // response as its first parameter.
                    eventValue.put("af_param_1", userBean.getUsr_id());
                    AppsFlyerLib.getInstance().trackEvent(mContext,
                            "af_login", eventValue);
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    loadingDialog.cancel();

                    // The first entry of the error list is preferred. The top-level errmsg is used
                    // only when the list is null or empty, or its first entry or that entry's
                    // message is missing. When both are empty, no prompt is shown.
                    if (errorBean.getErrs() != null && !errorBean.getErrs().isEmpty() && errorBean.getErrs().get(0) != null
                            && !TextUtils.isEmpty(errorBean.getErrs().get(0).getErrmsg())) {
                        showErrorPrompt(errorBean.getErrs().get(0).getErrmsg());
                    } else if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                        showErrorPrompt(errorBean.getErrmsg());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A transport failure shows the library's message and logs a Flurry
                    // RegisterFailed event. A server-side error in onError logs no event.
                    loadingDialog.cancel();
                    showErrorPrompt(msg);
                    FlurryAgent.logEvent("RegisterFailed");

                }
            });
        }
    }

    /**
     * The annotation binds the confirm button and both policy links to this method. Clicks that
     * arrive while no activity is attached are ignored.
     */
    @Override
    @OnClickEvent(
            ids = {"register_third_confirm_btn",
                    "Privacy_policy", "Service_agreement"
            })
    public void onClick(View v) {

        int i = v.getId();
        Activity activity = getActivity();
        if (activity != null) {

            if (i == R.id.register_third_confirm_btn) {
                register2Server();

            } else if (i == R.id.Service_agreement) {

                Bundle bundle = new Bundle();
                // Both links open the same SettingAboutContent page. The type string selects the
                // content, "1" for the service agreement and "2" for the privacy policy.
                bundle.putString("type", "1");
                openPage("SettingAboutContent", bundle);

            } else if (i == R.id.Privacy_policy) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                openPage("SettingAboutContent", bundle);
            }
        }
    }

    /**
     * Returning true consumes the key action. Any other action id returns false, so the default
     * editor handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handle = false;
        EditText tv;

        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                // The tag holds the next EditText stored by setKeyBoardForEditText, and only
                // fields given a next field use IME_ACTION_NEXT. Moving focus this way also makes
                // the current field lose focus, which runs its validation.
                tv = (EditText) v.getTag();
                tv.requestFocus();
                handle = true;
                break;
            case EditorInfo.IME_ACTION_GO:
                // Go comes only from the password field and submits straight away, without the
                // password focus-loss check running first.
                register2Server();
                handle = true;
        }
        return handle;
    }
}
