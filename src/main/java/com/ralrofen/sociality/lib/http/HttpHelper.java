/*
 * Wraps the xUtils HttpUtils client so callers name a server endpoint by an integer ID instead of
 * a URL. The ID-based send and sendSync first pass the ID to addRequestParam, which adds
 * endpoint-specific body fields such as app type, push registration ID, bundle ID, version and
 * user ID. They then pass it to getUrl, which maps it to a path under HttpConstant.BASE_URL that
 * is usually prefixed with the cached session ID, and finally call the inherited HttpUtils
 * overload, defaulting to POST. The asynchronous path may send a second time depending on the
 * callback's user tag, while the synchronous path sends only when a user with a session ID is
 * cached and reports every failure as null. No mutable fields are kept here; login state is read
 * from the CacheUtils singleton on each call.
 */
package com.ralrofen.sociality.lib.http;

import com.google.android.gcm.GCMRegistrar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.constant.HttpConstant;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.PackageUtils;

import java.io.IOException;

/**
 * Http工具类
 *
 */
public class HttpHelper extends HttpUtils {
    /**
     * Body-parameter names attached by addRequestParam; these strings are what the server
     * receives, so the user ID field goes out as usr_id.
     */
    private static final String APP_TYPE = "app_type";
    private static final String DEVICE_ID = "device_id";
    private static final String USER_ID = "usr_id";
    private static final String APP_VERSION = "app_version";


    /**
     * 异步post请求
     * @param urlID url编号
     * @param params 参数
     * @param requestCallBack 回调
     * @return HttpHandler
     */
    public HttpHandler post(int urlID, RequestParams params, CustomRequestCallBack requestCallBack) {
        // CustomRequestCallBack is accepted here and handed to the generic send, which takes a
        // RequestCallBack<String>, so post gets the same parameter injection, URL lookup and
        // optional resend as the other verbs.
        HttpHandler httpHandler = send(HttpRequest.HttpMethod.POST, urlID, params, requestCallBack);
        // The handler returned is the one from the last send, so after a resend it belongs to the
        // second request, not the first.
        return httpHandler;
    }


    /**
     * 异步get请求
     * @param urlID url编号
     * @param params 参数
     * @param requestCallBack 回调
     * @return HttpHandler
     */
    public HttpHandler get(int urlID, RequestParams params, RequestCallBack<String> requestCallBack) {
        // Routed through the ID-based send, so a GET also receives whatever body parameters
        // addRequestParam adds for this ID.
        return send(HttpRequest.HttpMethod.GET, urlID, params, requestCallBack);
    }

    /**
     * 异步put请求
     * @param urlID url编号
     * @param params 参数
     * @param requestCallBack 回调
     * @return HttpHandler
     */
    public HttpHandler put(int urlID, RequestParams params, RequestCallBack<String> requestCallBack) {
        // Same route as get but with PUT; the ID alone decides both the URL and any injected
        // fields.
        return send(HttpRequest.HttpMethod.PUT, urlID, params, requestCallBack);
    }

    /**
     * 异步delete请求
     * @param urlID url编号
     * @param params 参数
     * @param requestCallBack 回调
     * @return HttpHandler
     */
    public HttpHandler delete(int urlID, RequestParams params, RequestCallBack<String> requestCallBack) {
        // For session-based IDs getUrl dereferences the cached user bean, so a DELETE with such an
        // ID needs a logged-in user.
        return send(HttpRequest.HttpMethod.DELETE, urlID, params, requestCallBack);
    }

    /**
     *  同步post请求
     * @param urlID url编号
     * @param params 参数
     * @return response数据
     */
    public String postSync(int urlID, RequestParams params) {
        // Stays null when sendSync returns null (no cached session or an HttpException) or when
        // reading the body fails, so callers cannot tell these cases apart.
        String result = null;
        // Uses this class's ID-based sendSync, which adds parameters and checks the cached session
        // before anything is sent.
        ResponseStream responseStream = sendSync(HttpRequest.HttpMethod.POST, urlID, params);
        if(responseStream != null) {
            try {
                // readString consumes the whole response stream into one string; an IOException is
                // printed and swallowed, leaving the result null.
                result = responseStream.readString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     *  同步get请求
     * @param urlID url编号
     * @param params 参数
     * @return response数据
     */
    public String getSync(int urlID, RequestParams params) {
        // Same steps as postSync with GET; a null return likewise covers not logged in, transport
        // error and read error.
        String result = null;
        ResponseStream responseStream = sendSync(HttpRequest.HttpMethod.GET, urlID, params);
        if(responseStream != null) {
            try {
                // An IOException here is printed and the method falls through to return null.
                result = responseStream.readString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 异步请求
     * @param method 类型
     * @param urlID url编号
     * @param params 参数
     * @param requestCallBack 回调
     * @return HttpHandler
     */
    public HttpHandler send(HttpRequest.HttpMethod method, int urlID, RequestParams params, RequestCallBack<String> requestCallBack) {
        // Parameters are injected before the URL is built, and the same params object is reused
        // for any resend below. Example: ID 1 with null params yields a new RequestParams holding
        // app_type, app_bundleid, app_version and, if registered, device_id.
        params = addRequestParam(urlID, params);
        // Session-based IDs dereference the cached user bean inside getUrl; unlike sendSync there
        // is no login check on this path, so the caller must ensure a user is cached.
        String url = getUrl(urlID);
        // A null method falls back to POST, the same default sendSync uses.
        if(method == null) {
            method = HttpRequest.HttpMethod.POST;
        }
        // Calls the inherited HttpUtils overload that takes a string URL, a different method from
        // this one, so there is no recursion.
        HttpHandler httpHandler = send(method, url, params, requestCallBack);
        // userTag 为 1 时重新发送一次请求
        if(httpHandler.getRequestCallBack().getUserTag() != null && httpHandler.getRequestCallBack().getUserTag().equals(1)) {
            // Setting the tag to 0 keeps a later call that reuses this callback from resending
            // because of this value; the check runs once, so one call sends at most twice.
            requestCallBack.setUserTag(0);
            // The resend reuses the resolved URL and the already-injected params, and its handler
            // replaces the first one in the return value.
            httpHandler = send(method, url, params, requestCallBack);
        }
        return httpHandler;
    }

    /**
     * 同步请求，未登录时返回null
     * @param method 类型
     * @param urlID url编号
     * @param params 参数
     * @return ResponseStream
     */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, int urlID, RequestParams params) {
        // Parameters are added before the login check below, so ID 22, whose case reads the cached
        // user's usr_id, needs a cached user bean even here.
        params = addRequestParam(urlID, params);
        // Remains null when no user or session ID is cached, or when the send throws an
        // HttpException.
        ResponseStream responseStream = null;
        // Requiring both the user bean and its session ID also keeps getUrl from dereferencing a
        // missing user for session-based IDs.
        if(CacheUtils.getInstance().getUserBean() != null && CacheUtils.getInstance().getUserBean().getSession_id() != null) {
            String url = getUrl(urlID);
            if(method == null) {
                method = HttpRequest.HttpMethod.POST;
            }
            try {
                // The inherited sendSync runs on the calling thread and returns the response
                // stream; an HttpException is printed and swallowed rather than propagated.
                responseStream = sendSync(method, url, params);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return responseStream;
    }

    /**
     * 增加请求参数
     * @param urlID
     * @param params
     * @return 添加参数后的params
     */
    private RequestParams addRequestParam(int urlID, RequestParams params) {
        // A null argument is replaced by a new empty RequestParams so every case can add fields;
        // both send methods reassign params from the return value, which is required when null was
        // passed in.
        if(params == null) {
            params = new RequestParams();
        }
        // Only IDs 1, 2, 22, 33 and 59 get extra fields; every other ID returns params unchanged.
        // For example, ID 3 (user_profile) adds nothing, while IDs 33 and 59 both map to
        // enable_account yet receive different field sets.
        switch (urlID) {
            case 1:
                // IDs 1 and 2, the login and register endpoints in getUrl, send the same four
                // fields: a fixed app type "2", the push registration ID when present, the bundle
                // ID constant and the installed version name.
                params.addBodyParameter(APP_TYPE, "2");
                // The registration ID is fetched from the GCM registrar on each call and is added
                // only if it is neither null nor empty, so a device not registered for push
                // messages omits device_id entirely.
                if(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()) != null &&
                        !"".equals(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()))) {
                    params.addBodyParameter(DEVICE_ID, GCMRegistrar.getRegistrationId(BaseApplication.getInstance()));
                }
                params.addBodyParameter("app_bundleid", HttpConstant.APP_BUNDLEID);
                params.addBodyParameter(APP_VERSION, PackageUtils.getVersionName(BaseApplication.getInstance()));
                break;
            case 2:
                // Same field set as ID 1; see that case.
                params.addBodyParameter(APP_TYPE, "2");
                if(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()) != null &&
                        !"".equals(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()))) {
                    params.addBodyParameter(DEVICE_ID, GCMRegistrar.getRegistrationId(BaseApplication.getInstance()));
                }
                params.addBodyParameter("app_bundleid", HttpConstant.APP_BUNDLEID);
                params.addBodyParameter(APP_VERSION, PackageUtils.getVersionName(BaseApplication.getInstance()));
                break;
            case 22:
                // ID 22 (logout) turns the cached user's ID into a string by concatenating it with
                // "", so it needs a cached user bean; it sends no bundle ID or version.
                params.addBodyParameter(USER_ID, "" + CacheUtils.getInstance().getUserBean().getUsr_id());
                params.addBodyParameter(APP_TYPE, "2");
                if(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()) != null &&
                        !"".equals(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()))) {
                    params.addBodyParameter(DEVICE_ID, GCMRegistrar.getRegistrationId(BaseApplication.getInstance()));
                }
                break;
            case 33:
                // ID 33 (enable_account) sends just the app type and, if the device is registered,
                // the device ID.
                params.addBodyParameter(APP_TYPE, "2");
                if(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()) != null &&
                        !"".equals(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()))) {
                    params.addBodyParameter(DEVICE_ID, GCMRegistrar.getRegistrationId(BaseApplication.getInstance()));
                }
                break;
            case 59:
                params.addBodyParameter(APP_TYPE, "2");
                // ID 59 adds device_id with whatever value the registrar returns, without the
                // null-or-empty test the other cases apply, and then also sends the version name.
                params.addBodyParameter(DEVICE_ID, GCMRegistrar.getRegistrationId(BaseApplication.getInstance()));
                if(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()) != null &&
                        !"".equals(GCMRegistrar.getRegistrationId(BaseApplication.getInstance()))) {
                }
                params.addBodyParameter(APP_VERSION, PackageUtils.getVersionName(BaseApplication.getInstance()));
                break;
            default:
                break;
        }
        // The returned object is the argument itself when one was passed, now carrying the added
        // fields.
        return params;
    }


    /**
     * 根据Id获取URL
     * @param urlID
     * @return
     */
    public String getUrl(int urlID) {
        // Every URL starts from HttpConstant.BASE_URL. Public endpoints append "5.0/name"
        // directly, and session endpoints append the cached session ID followed by "/5.0/name".
        // Example: with session ID "abc", ID 3 gives BASE_URL + "abc/5.0/user_profile", while ID 1
        // gives BASE_URL + "5.0/login".
        String url = HttpConstant.BASE_URL;
        // The table is sparse. IDs not listed (44, 60, 68, 69, 77, 86, 97 to 99, 65540 and any
        // other value) fall to default and return BASE_URL alone, with no error raised.
        switch (urlID) {
            case 1:
                // IDs 1, 2, 12, 30, 31, 33, 38, 59 and 96 build their path without the session ID,
                // so they can be called before login.
                url = url + "5.0/login";
                break;
            case 2:
                url = url + "5.0/register";
                break;
            case 3:
                // This and every other session case call getUserBean() without a null check, so
                // they require a cached user. A cached user whose session ID is null puts the text
                // "null" into the path, as Java string concatenation does.
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/user_profile";
                break;
            case 4:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/profile_question";
                break;
            case 5:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/update_profile";
                break;
            case 6:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/remove_visitor";
                break;
            case 7:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/my_visitors";
                break;
            case 8:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/add_favor";
                break;
            case 9:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/remove_favor";
                break;
            case 10:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/report";
                break;
            case 11:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/block";
                break;
            case 12:
                url = url + "5.0/forget_password";
                break;
            case 13:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/interested_in_me";
                break;
            case 14:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/my_favors";
                break;
            case 15:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/upload_photo";
                break;
            case 16:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/set_photo_order";
                break;
            case 17:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/delete_photo";
                break;
            case 18:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/activity";
                break;
            case 19:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/notification_setting";
                break;
            case 20:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/update_status";
                break;
            case 21:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/block_list";
                break;
            case 22:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/logout";
                break;
            case 23:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/feedback";
                break;
            case 24:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/privacy_setting";
                break;
            case 25:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/reset_password";
                break;
            case 26:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/reset_email";
                break;
            case 27:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/disable_account";
                break;
            case 28:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/user_info";
                break;
            case 29:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/send_wink";
                break;
            case 30:
                url = url + "5.0/app_info";
                break;
            case 31:
                url = url + "5.0/check_zip";
                break;
            case 32:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/refresh_notice";
                break;
            case 33:
                url = url + "5.0/enable_account";
                break;
            case 34:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/update_device_id";
                break;
            case 35:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/show_mail";
                break;
            case 36:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/upload_main_photo";
                break;
            case 37:
                // ID 37 does not start from BASE_URL, so the string returned for it begins with
                // the session ID itself.
                url = CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/_slideme_inapp_";
                break;
            case 38:
                url = url + "5.0/check_account";
                break;
            case 39:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/can_upload_photo";
                break;
            case 40:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/get_profile";
                break;
            case 41:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/match_filter";
                break;
            case 42:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/billing_plan";
                break;
            case 43:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/paypal_check_state";
                break;
            case 45:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/fb_connect_account";
                break;
            case 46:
                // ID 46 resolves to the same refresh_notice path as ID 32. Other pairs sharing a
                // path are 39/54, 25/64, 27/65, 19/66, 21/67, 15/87, 20/88, 28/89 and 30/96, so
                // callers choose by ID, and only addRequestParam could tell such IDs apart.
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/refresh_notice";
                break;
            case 47:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/meet";
                break;
            case 48:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/meet_";
                break;
            case 49:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/upload_extra_picture";
                break;
            case 50:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/approve_private_album_request";
                break;
            case 51:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/private_album_requests";
                break;
            case 52:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/move_photo";
                break;
            case 53:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/request_private_album";
                break;
            case 54:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/can_upload_photo";
                break;
            case 55:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/meet_my_matched";
                break;
            case 56:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/meet_matched_info";
                break;
            case 57:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/pp_sa_pop";
                break;
            case 58:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/google_playstore";
                break;
            case 59:
                // ID 59 shares the enable_account path with ID 33 but gets a different parameter
                // set in addRequestParam, which is how the two requests differ.
                url = url + "5.0/enable_account";
                break;
            case 61:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/check_pwd";
                break;
            case 62:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/profile_privacy";
                break;
            case 63:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/profile_privacy_set_anonymous";
                break;
            case 64:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/reset_password";
                break;
            case 65:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/disable_account";
                break;
            case 66:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/notification_setting";
                break;
            case 67:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/block_list";
                break;
            case 70:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/blogs";
                break;
            case 71:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/blog_info";
                break;
            case 72:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/blog_messages";
                break;
            case 73:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/blog_post";
                break;
            case 74:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/blog_vote";
                break;
            case 75:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/blog_update_comments_viewed_status";
                break;
            case 76:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/blog_setting";
                break;
            case 78:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/blog_delete";
                break;
            case 79:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/blog_comments";
                break;
            case 80:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/get_activity_detail";
                break;
            case 81:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/post_activity_like";
                break;
            case 82:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/get_activity_like";
                break;
            case 83:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/post_activity_comment";
                break;
            case 84:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/meet_recommend";
                break;
            case 85:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/unhide_profile_photo_";
                break;
            case 87:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/upload_photo";
                break;
            case 88:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/update_status";
                break;
            case 89:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/user_info";
                break;
            case 90:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/get_activity_comments";
                break;
            case 91:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/reported_connection_time";
                break;
            case 92:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/users_profile";
                break;
            case 93:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/winked_me";
                break;
            case 94:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/remove_winked_me";
                break;
            case 95:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/meet_you_like";
                break;
            case 96:
                url = url + "5.0/app_info";
                break;
            case 100:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/search_username";
                break;
            case 65537:
                // The large IDs from 65537 up follow the same session-prefixed pattern as the
                // small ones.
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/update_picture_desc";
                break;
            case 65538:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/check_google_recurring_status";
                break;
            case 65539:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/meet_likes_me";
                break;
            case 65541:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/upload_moment";
                break;
            case 65542:
                url = url + CacheUtils.getInstance().getUserBean().getSession_id() + "/5.0/update_extra_picture_desc";
                break;
            // Unknown IDs keep the bare base URL set at the start of the method.
            default:
                break;
        }
        return url;
    }
}
