/*
 * Adapts the xUtils string callback into three outcomes for subclasses. A body that fails JSON
 * validation goes to onFailure with the request-failed message. A body containing "errcode" is
 * parsed as an ErrorBean: code "100" triggers a silent re-login using the cached username and
 * password and the current location, and other codes go to onError. Any other body goes to
 * onSuccess(String). Subclasses supply onSuccess and onError, and may override onFailure to
 * replace the default toast.
 */
package com.ralrofen.sociality.lib.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.event.UserGoldServiceEvent;
import com.ralrofen.sociality.lib.manager.LocationCustomManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.JsonValidator;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;

public abstract class CustomRequestCallBack extends RequestCallBack<String> {

    private Context context;

    public CustomRequestCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        // Validation runs first, so a non-JSON body never reaches the errcode check or the
        // subclass's onSuccess.
        if (!JsonValidator.validate(result)) {
            onFailure(new HttpException(), context.getString(R.string.request_failed));
            return;
        }
        // This is a substring test on the whole body, so any reply whose text contains "errcode"
        // anywhere is parsed as an error.
        if (result != null && result.toString().contains("errcode")) {
            ErrorBean errorBean = JSON.parseObject(result.toString(), ErrorBean.class);
            if (errorBean.getErrcode() != null && errorBean.getErrcode().equals("100")) {
                dealError(errorBean);
            } else {
                onError(errorBean);
            }
        } else {
            onSuccess(result);
        }
    }

    /**
     * 处理100错误
     *
     * @param errorBean 错误码
     */
    private void dealError(ErrorBean errorBean) {
        // This guard repeats the caller's check, so dealError routes any non-100 error to onError
        // by itself.
        if (errorBean.getErrcode() == null || !errorBean.getErrcode().equals("100")) {
            onError(errorBean);
            return;
        }
        // 1.取缓存 获得UserId和Password
        final UserBean userBean = CacheUtils.getInstance().getUserBean();
        // With no cached user, the method returns before the final onError, so the subclass
        // receives no callback for this response.
        if (userBean == null) {
            return;
        }
        // 2.用cache中的数据重新登陆一遍，刷新token
        final HttpHelper mHttpHelper = new HttpHelper();
        final String username = userBean.getUsername();
        final String password = userBean.getPassword();
        // The location is fetched before logging in so the login carries coordinates; missing or
        // empty values are sent as empty strings.
        LocationCustomManager.getInstance(context).updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                String gps_lat = "", gps_lon = "";
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getGps_latitude())) {
                        gps_lat = data.getGps_latitude();
                    }
                    if (!TextUtils.isEmpty(data.getGps_longitude())) {
                        gps_lon = data.getGps_longitude();
                    }
                }
                RequestHelper.login(mHttpHelper, username, password, gps_lat, gps_lon, new CustomRequestCallBack(context) {
                    @Override
                    public void onSuccess(String result) {
                        UserBean userNewBean = JSON.parseObject(result, UserBean.class);
                        UserBean userBean = CacheUtils.getInstance().getUserBean();
                        if (userNewBean != null && userBean != null) {
                            // The server's user bean replaces the cached one, and the old password
                            // is copied onto it because dealError reads the password from this
                            // cache for later re-logins.
                            userNewBean.setPassword(password);
                            CacheUtils.getInstance().setUserBean(userNewBean);
                            userTag = 1;
                            // A gold-status event is posted only when the status changes between
                            // the old and new bean, with isGold set to the new status.
                            if (!userBean.isGolden() && userNewBean.isGolden()) {
                                UserGoldServiceEvent event = new UserGoldServiceEvent();
                                event.isGold = true;
                                EventUtils.post(event);
                            } else if (userBean.isGolden() && !userNewBean.isGolden()) {

                                UserGoldServiceEvent event = new UserGoldServiceEvent();
                                event.isGold = false;
                                EventUtils.post(event);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.textToast(R.string.request_failed);
                        // If the re-login fails, the user is logged out and sent to the login
                        // screen.
                        back2LoginActivity();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        ToastUtils.textToast(BaseApplication.getInstance(),errorBean.getErrmsg());
                        back2LoginActivity();
                    }

                    private void back2LoginActivity() {
                        Utils.logout(BaseApplication.getInstance(),null, "Login",false);
                    }
                });
            }
        });
        // onError runs right away, before the asynchronous re-login finishes, so the original
        // request is reported as failed and the caller must retry it.
        onError(errorBean);
    }

    public abstract void onSuccess(String result);

    @Override
    public void onFailure(HttpException error, String msg) {
        // The toast uses the application instance; the stored context is only checked for null.
        if (context != null) {
            ToastUtils.textToast(BaseApplication.getInstance(), R.string.request_failed);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    public abstract void onError(ErrorBean errorBean);
}
