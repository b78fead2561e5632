/*
 * Builds xUtils RequestParams for the app's server calls and hands them to a caller-supplied
 * HttpHelper. Async methods return HttpHandler and report through a CustomRequestCallBack; the
 * Syn/Sync methods return the response String directly. Every method is static and builds its own
 * params, so the only shared state is the HttpHelper instance passed in. Some methods change that
 * helper's cache expiry, timeouts or retry count before sending. Most methods pair query-string
 * parameters with get and body parameters with post, and the leading integer is passed to
 * HttpHelper along with the params. A few methods read the logged-in user from CacheUtils, and
 * generateUpdateProfile builds maps that updateProfile(Map) then sends.
 */
package com.ralrofen.sociality.lib.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.am.utility.utils.JsonUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.FilterBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.constant.HttpConstant;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.Md5Utils;
import com.ralrofen.sociality.lib.utils.PackageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * The class holds only constants and static builders. Each builder creates a fresh RequestParams
 * on every call, so parameters never carry over between requests. Only the configuration of the
 * HttpHelper the caller passes in is shared.
 */
public class RequestHelper {
    /**
     * These are private wire keys. APP_TYPE is paired with the value "2" in disableAccount and
     * updateDeviceId, USER_ID carries the account id in disableAccount, and DEVICE_ID carries the
     * registration id in updateDeviceId.
     */
    private static final String APP_TYPE = "app_type";
    private static final String APP_VERSION = "app_version";
    private static final String DEVICE_ID = "device_id";
    private static final String USER_ID = "usr_id";

    /**
     * These are the sort choices read from FilterBean.getSort_by() in getBrowserList. The values
     * 0, 1 and 2 send sort_by with the same digit. custom (3) and normal (-1) match no case, so
     * sort_by is left off the request.
     */
    public static final int last_login = 0;
    public static final int distance = 1;
    public static final int newest = 2;
    public static final int custom = 3;
    public static final int normal = -1;

    /**
     * These location keys are used as body field names by updateMyLocation. getBrowserList and
     * login write the same strings as literals, so renaming a constant here does not change what
     * those methods send.
     */
    public static final String gps_lat = "gps_lat";
    public static final String gps_lon = "gps_lon";
    public static final String r_zip = "r_zip";
    public static final String r_country = "r_country";
    public static final String r_country_name = "r_country_name";
    public static final String r_state_id = "r_state_id";
    public static final String r_state = "r_state";
    public static final String r_city = "r_city";
    public static final String location = "location";

    /**
     * These are the three parts of a birth date. generateUpdateProfile fills all three from the
     * cached user bean when it is asked for age.
     */
    public static final String age_year = "age_year";
    public static final String age_month = "age_month";
    public static final String age_day = "age_day";

    /**
     * These profile field names also act as the dataName selectors in generateUpdateProfile, and
     * each becomes the key of the map it returns. updateProfile(Map) renames the income key to
     * type before sending.
     */
    public static final String ethnicity = "ethnicity";
    public static final String occupation = "occupation";
    public static final String smoker = "smoker";
    public static final String drinker = "drinker";
    public static final String have_children = "have_children";
    public static final String want_children = "want_children";
    public static final String pets = "pets";
    public static final String language = "language";
    public static final String hair = "hair";
    public static final String eyes = "eyes";
    public static final String body = "body";
    public static final String education = "education";
    public static final String marital = "marital";
    public static final String religion = "religion";
    public static final String title = "title";
    public static final String net_worth = "net_worth";
    public static final String income = "income";
    public static final String match_gender = "match_gender";
    public static final String match_age_min = "match_age_min";
    public static final String match_age_max = "match_age_max";
    public static final String height = "height";
    public static final String age = "age";

    /**
     * The Java names here differ from the strings sent. about_me goes out as about, about_my_match
     * as match_about, first_idea as perfect_date and looking_for as relation.
     * generateUpdateProfile keys its map with these string values.
     */
    public static final String about_me = "about";
    public static final String about_my_match = "match_about";
    public static final String first_idea = "perfect_date";
    public static final String looking_for = "relation";
    public static final String political_beliefs = "political_beliefs";

    /**
     * 浏览列表
     *
     * @param page_num
     */
    public static HttpHandler getBrowserList(HttpHelper httpHelper, int page_num, int offset, int hst_id, FilterBean filterBean, CustomRequestCallBack callBack) {
        // Builds a GET query for the browse list. page_num and offset are always sent. hst_id is
        // sent only from page_num 1 onward, and as an empty string when it is zero or negative.
        // For example, page 0 sends no hst_id at all, and page 2 with hst_id 0 sends hst_id with
        // an empty value.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page_num", page_num + "");
        params.addQueryStringParameter("offset", offset + "");
        if (page_num > 0)
            params.addQueryStringParameter("hst_id", hst_id > 0 ? (hst_id + "") : "");
        // A null filterBean sends only the paging fields. Otherwise each filter is added only when
        // it is set: strings must be non-empty, int fields non-zero and Iscm non-null. The
        // certified millionaires flag is sent only when it equals "1" exactly.
        if (filterBean != null) {
            if ("1".equals(filterBean.getCertified_millionaires()))
                params.addQueryStringParameter("certified_millionaires", filterBean.getCertified_millionaires());
            if (!TextUtils.isEmpty(filterBean.getM_type()))
                params.addQueryStringParameter("match_m_type", filterBean.getM_type());
            if (!TextUtils.isEmpty(filterBean.getLookingfor()))
                params.addQueryStringParameter("match_gender", filterBean.getLookingfor());
            if (!TextUtils.isEmpty(filterBean.getMaxage()))
                params.addQueryStringParameter("match_age_max", filterBean.getMaxage() + "");
            if (!TextUtils.isEmpty(filterBean.getMinage()))
                params.addQueryStringParameter("match_age_min", filterBean.getMinage() + "");
            if (!TextUtils.isEmpty(filterBean.getKeyword()))
                params.addQueryStringParameter("keywords", filterBean.getKeyword());
            // Comma-separated multi-choice values become repeated keys, so an ethnicity of "2,5"
            // adds match_ethnicity=2 and match_ethnicity=5. The body type and smoking blocks below
            // split their values the same way into match_body and match_smoker.
            if (!TextUtils.isEmpty(filterBean.getEthnicity())) {
                String[] strings = filterBean.getEthnicity().split(",");
                for (String str : strings) {
                    params.addQueryStringParameter("match_ethnicity", str);

                }
            }
            if (!TextUtils.isEmpty(filterBean.getLastol()))
                params.addQueryStringParameter("last_online", filterBean.getLastol());
            // The income filter is sent under the key type, the same renaming that
            // updateProfile(Map) applies to profile updates.
            if (!TextUtils.isEmpty(filterBean.getIncome()))
                params.addQueryStringParameter("type", filterBean.getIncome());
            if (filterBean.getIscm() != null)
                params.addQueryStringParameter("income_verify", filterBean.getIscm() + "");
            // The location filter value is sent as distance. The country, city and state values
            // follow under their own keys, and the state goes out as match_r_state_id.
            if (!TextUtils.isEmpty(filterBean.getLocation()))
                params.addQueryStringParameter("distance", filterBean.getLocation());
            if (!TextUtils.isEmpty(filterBean.getGps_lon()))
                params.addQueryStringParameter("gps_lon", filterBean.getGps_lon());
            if (!TextUtils.isEmpty(filterBean.getGps_lat()))
                params.addQueryStringParameter("gps_lat", filterBean.getGps_lat());
            if (!TextUtils.isEmpty(filterBean.getCountry()))
                params.addQueryStringParameter("r_country", filterBean.getCountry());
            if (!TextUtils.isEmpty(filterBean.getCityItem()))
                params.addQueryStringParameter("r_city", filterBean.getCityItem());
            if (!TextUtils.isEmpty(filterBean.getState()))
                params.addQueryStringParameter("match_r_state_id", filterBean.getState());
            if (!TextUtils.isEmpty(filterBean.getBodyType())) {
                String[] strings = filterBean.getBodyType().split(",");
                for (String str : strings) {
                    params.addQueryStringParameter("match_body", str);
                }
            }
            // photo-only and the two disability filters are int fields, so they are sent only when
            // non-zero. A zero value means the filter is off and leaves the key out of the query.
            if (filterBean.getPhotoOnly() != 0)
                params.addQueryStringParameter("search_photo", filterBean.getPhotoOnly() + "");
            if (!TextUtils.isEmpty(filterBean.getSmoking())) {
                String[] strings = filterBean.getSmoking().split(",");
                for (String str : strings) {
                    params.addQueryStringParameter("match_smoker", str);
                }
            }
            if (filterBean.getLivingWithSelectedValue() != 0)
                params.addQueryStringParameter("match_disability", filterBean.getLivingWithSelectedValue() + "");
            if (filterBean.getLivingWithExcludedValue() != 0)
                params.addQueryStringParameter("match_disability_excluded", filterBean.getLivingWithExcludedValue() + "");
            // Only sort values 0, 1 and 2 add sort_by. The newest case is the last one in the
            // switch, so it needs no break. Any other value, including custom and normal, sends no
            // sort order.
            switch (filterBean.getSort_by()) {
                case last_login:
                    params.addQueryStringParameter("sort_by", "0");
                    break;
                case distance:
                    params.addQueryStringParameter("sort_by", "1");
                    break;
                case newest:
                    params.addQueryStringParameter("sort_by", "2");

            }

        }
        return httpHelper.get(41, params, callBack);
    }

    /**
     * 浏览列表
     *
     * @param username
     */
    public static HttpHandler getBrowserListByUsername(HttpHelper httpHelper, int hst_id, String username, CustomRequestCallBack callBack) {
        // Returns null without sending anything when username is null or empty, so callers must
        // check the returned handler. A username search always asks for page 0 with offset 50 and
        // includes hst_id, sent empty when it is not positive.
        HttpHandler hh = null;
        if (!TextUtils.isEmpty(username) && username.length() >= 1) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("hst_id", hst_id > 0 ? (hst_id + "") : "");
            params.addQueryStringParameter("username", username);
            params.addQueryStringParameter("page_num", "0");
            params.addQueryStringParameter("offset", "50");
            hh = httpHelper.get(100, params, callBack);
        }
        return hh;
    }

    /**
     * IM链接解析
     *
     * @param httpHelper
     * @param params
     * @param customRequestCallBack
     * @return
     */
    public static HttpHandler imLinkAnalysis(HttpHelper httpHelper, RequestParams params, CustomRequestCallBack customRequestCallBack) {
        // Sends the caller's params unchanged. The caller decides which fields the link request
        // carries.
        return httpHelper.get(91, params, customRequestCallBack);
    }

    /**
     * 获取我的Activity列表
     */
    public static synchronized HttpHandler getActivityList(HttpHelper httpHelper, String prof_id, String[] activity_type, String activity_time, int comment_cnt, String match_gender, int pageNum, int offset, CustomRequestCallBack callBack) {
        // The method is synchronized on the class, so concurrent callers build and dispatch one at
        // a time, with the post happening inside the lock. prof_id, activity_type, activity_time,
        // comment_cnt and match_gender are optional. activity_type goes out as one value
        // serialized by JsonUtil from the array as a list. page_num, offset and filter=0 are
        // always sent.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(prof_id)) {
            params.addBodyParameter("prof_id", prof_id);
        }
        if (activity_type != null && activity_type.length > 0) {
            params.addBodyParameter("activity_type", JsonUtil.toJson(Arrays.asList(activity_type)));
        }
        if (!TextUtils.isEmpty(activity_time)) {
            params.addBodyParameter("activity_time", activity_time);
        }
        if (comment_cnt > 0) {
            params.addBodyParameter("comment_cnt", "" + comment_cnt);
        }
        if (!TextUtils.isEmpty(match_gender)) {
            params.addBodyParameter("match_gender", match_gender);
        }
        params.addBodyParameter("page_num", "" + pageNum);
        params.addBodyParameter("offset", "" + offset);
        params.addBodyParameter("filter", "0");
        return httpHelper.post(18, params, callBack);
    }

    /**
     * 获取最近访客列表
     *
     * @param page_num
     */
    public static HttpHandler getVisitorList(HttpHelper httpHelper, int page_num, int offset, CustomRequestCallBack callBack) {
        // Visitor paging uses the key from, not page_num. The page_num argument is copied into
        // from unchanged and sent alongside offset.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("from", page_num + "");
        params.addQueryStringParameter("offset", offset + "");
        return httpHelper.get(7, params, callBack);
    }

    /**
     * This is the same GET without an offset field. Only from is sent.
     */
    public static HttpHandler getVisitorList(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("from", page_num + "");
        return httpHelper.get(7, params, callBack);
    }

    /**
     * 移除用户访问记录
     */
    public static HttpHandler removeVisitor(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        // The prof_id goes in the POST body here, unlike the favor, removefavor and block calls,
        // which send it as a GET query.
        RequestParams params = new RequestParams();
        params.addBodyParameter("prof_id", prof_id);
        return httpHelper.post(6, params, callBack);
    }

    /**
     * 删除Wink Me记录
     */
    public static HttpHandler removeWinkedMe(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("prof_id", prof_id);
        return httpHelper.post(94, params, callBack);
    }

    /**
     * album_type is sent as a JsonUtil list only when the array has entries. A null or empty array
     * requests the profile without it. All requestUserProfile overloads use code 40.
     */
    public static HttpHandler requestUserProfile(HttpHelper httpHelper, String prof_id, String[] albumType, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id + "");
        if (albumType != null && albumType.length > 0) {
            params.addQueryStringParameter("album_type", JsonUtil.toJson(Arrays.asList(albumType)));
        }
        return httpHelper.get(40, params, callBack);
    }

    /**
     * Sets the helper's cache expiry to 100 before the GET. The other requestUserProfile overloads
     * leave the helper's cache setting as they find it.
     */
    public static HttpHandler requestUserProfile(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id + "");
        httpHelper.configCurrentHttpCacheExpiry(100);
        return httpHelper.get(40, params, callBack);
    }

    /**
     * Wraps TYPE in brackets by hand to form a list, so TYPE "1,2" becomes album_type=[1,2]. A
     * null or empty TYPE omits album_type. getPhotos builds album_type the same way.
     */
    public static HttpHandler requestUserProfile(HttpHelper httpHelper, String prof_id, String TYPE, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        if (TYPE != null && !"".equals(TYPE)) {
            params.addQueryStringParameter("album_type", "[" + TYPE + "]");
        }
        params.addQueryStringParameter("prof_id", prof_id + "");
        return httpHelper.get(40, params, callBack);
    }

    /**
     * Returns the String from getSync instead of a handler. It uses the same code and prof_id
     * query as requestUserProfile.
     */
    public static String requestUserProfileSyn(HttpHelper httpHelper, String prof_id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id + "");
        return httpHelper.getSync(40, params);
    }

    /**
     * Sends the caller's string as the single prof_ids value, with cache expiry 100.
     * getUsersProfile and getUsersProfileSync build the same query on code 92.
     */
    public static String requestUsersProfileSyn(HttpHelper httpHelper, String prof_ids) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_ids", prof_ids + "");
        httpHelper.configCurrentHttpCacheExpiry(100);
        return httpHelper.getSync(92, params);
    }

    /**
     * 按类型上报对某用户的关注
     *
     * @param callBack
     * @return
     */
    public static HttpHandler reportConcern(HttpHelper httpHelper, String prof_id, int type, CustomRequestCallBack callBack) {
        // A short cache expiry of 10 is applied to the helper before the GET. The caller's int
        // type is sent as text next to prof_id.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id + "");
        params.addQueryStringParameter("type", type + "");
        httpHelper.configCurrentHttpCacheExpiry(10);
        return httpHelper.get(10, params, callBack);
    }

    /**
     * block/unblock用户
     *
     * @param block
     * @param prof_id
     * @param callBack
     * @return
     */
    public static HttpHandler block(HttpHelper httpHelper, String block, String prof_id, CustomRequestCallBack callBack) {
        // The block argument is sent as the action value, so one method covers both blocking and
        // unblocking. The caller supplies the action string.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", block);
        params.addQueryStringParameter("prof_id", prof_id);
        httpHelper.configCurrentHttpCacheExpiry(10);
        return httpHelper.get(11, params, callBack);
    }

    /**
     * 移除favor用户
     */
    public static HttpHandler removefavor(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        // favor and removefavor build identical queries and differ only in the code passed to get.
        // Both set cache expiry 10 first.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id);
        httpHelper.configCurrentHttpCacheExpiry(10);
        return httpHelper.get(9, params, callBack);
    }

    /**
     * 标记对一个用户的Favor
     */
    public static HttpHandler favor(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id);
        httpHelper.configCurrentHttpCacheExpiry(10);
        return httpHelper.get(8, params, callBack);
    }

    public static HttpHandler getPhotos(HttpHelper httpHelper, String prof_id, String TYPE, CustomRequestCallBack callBack) {
        // Sets a long cache expiry of 10000 before building the query. album_type is bracketed by
        // hand here, as in the requestUserProfile overload that takes TYPE.
        httpHelper.configCurrentHttpCacheExpiry(10000);
        RequestParams params = new RequestParams();
        if (TYPE != null && !"".equals(TYPE)) {
            params.addQueryStringParameter("album_type", "[" + TYPE + "]");
        }
        params.addQueryStringParameter("prof_id", prof_id);
        return httpHelper.get(3, params, callBack);
    }

    /**
     * Sends the given string under the key prof_ids with cache expiry 100. This is the same query
     * requestUsersProfileSyn builds, returned here as an async handler.
     */
    public static HttpHandler getUsersProfile(HttpHelper httpHelper, String prof_id, String TYPE, CustomRequestCallBack callBack) {
        httpHelper.configCurrentHttpCacheExpiry(100);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_ids", prof_id);
        return httpHelper.get(92, params, callBack);
    }

    /**
     * Synchronous twin of getUsersProfile. It sets the same cache expiry and returns the getSync
     * response text.
     */
    public static String getUsersProfileSync(HttpHelper httpHelper, String prof_id, String TYPE) {
        httpHelper.configCurrentHttpCacheExpiry(100);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_ids", prof_id);
        return httpHelper.getSync(92, params);
    }

    /**
     * prof_id is added as a query-string parameter even though the request is sent with post.
     */
    public static HttpHandler requestPrivateAlbum(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id);
        return httpHelper.post(53, params, callBack);
    }

    /**
     * 获取私密相册访问请求列表
     *
     * @return
     */
    public static HttpHandler privateAlbumRequests(HttpHelper httpHelper, int from, int offset, CustomRequestCallBack callBack) {
        // from and offset are sent exactly as given, and no page-to-position conversion is done
        // here. Cache expiry is set to 100 before the GET.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("from", from + "");
        params.addQueryStringParameter("offset", offset + "");
        httpHelper.configCurrentHttpCacheExpiry(100);
        return httpHelper.get(51, params, callBack);
    }

    /**
     * 检查账号是否存在
     *
     * @param callBack
     * @return
     */
    public static HttpHandler checkAccount(HttpHelper httpHelper, String FieldName, String FieldValues, CustomRequestCallBack callBack) {
        // The caller supplies the field name, so one method can check any account field. For
        // example, ("email", value) sends email=value in the body.
        RequestParams params = new RequestParams();
        params.addBodyParameter(FieldName, FieldValues);
        httpHelper.configCurrentHttpCacheExpiry(100);
        return httpHelper.post(38, params, callBack);
    }

    /**
     * 接收/拒绝私密相册访问请求
     *
     * @param prof_id
     * @param approve
     * @param callBack
     * @return
     */
    public static HttpHandler approvePrivateAlbumRequest(HttpHelper httpHelper, String prof_id, int approve, CustomRequestCallBack callBack) {
        // approve is an int sent as text. The caller decides which value means accept and which
        // means reject.
        RequestParams params = new RequestParams();
        params.addBodyParameter("prof_id", prof_id);
        params.addBodyParameter("approve", approve + "");
        return httpHelper.post(50, params, callBack);
    }

    /**
     * 获取用户type
     *
     * @param prof_id
     * @return
     */
    public static HttpHandler getUserInfo(HttpHelper httpHelper, int prof_id, CustomRequestCallBack callBack) {
        // Both getUserInfo overloads use the same GET code, one keyed by prof_id and the other by
        // username.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id + "");
        return httpHelper.get(28, params, callBack);
    }

    public static HttpHandler getUserInfo(HttpHelper httpHelper, String UserName, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", UserName);
        return httpHelper.get(28, params, callBack);
    }

    /**
     * 获取用户信息
     *
     * @param prof_id
     * @return
     */
    public static HttpHandler getUserProfile(HttpHelper httpHelper, int prof_id, CustomRequestCallBack callBack) {
        // This overload uses code 40, like requestUserProfile. The two String overloads below use
        // code 3, the code getPhotos also uses.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id + "");
        return httpHelper.get(40, params, callBack);
    }

    /**
     * Sets cache expiry 100 before the GET.
     */
    public static HttpHandler getUserProfile(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        httpHelper.configCurrentHttpCacheExpiry(100);
        params.addQueryStringParameter("prof_id", prof_id);
        return httpHelper.get(3, params, callBack);
    }

    /**
     * album_type is added as a JsonUtil list only for a non-empty array.
     */
    public static HttpHandler getUserProfile(HttpHelper httpHelper, String prof_id, String[] albumType, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", prof_id);
        if (albumType != null && albumType.length > 0) {
            params.addQueryStringParameter("album_type", JsonUtil.toJson(Arrays.asList(albumType)));
        }
        return httpHelper.get(3, params, callBack);
    }

    /**
     * 登出
     *
     * @return
     */
    public static HttpHandler loginOut(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        // Reads usr_id from the cached user bean at call time, so CacheUtils must already hold a
        // user bean. Cache expiry 100 is set on the helper first.
        RequestParams params = new RequestParams();
        httpHelper.configCurrentHttpCacheExpiry(100);
        params.addBodyParameter("usr_id", CacheUtils.getInstance().getUserBean().getUsr_id() + "");
        return httpHelper.post(22, params, callBack);
    }

    /**
     * 登录
     *
     * @param username 用户名
     * @param password 密码
     * @param callBack 回调接口
     * @return 当前任务
     */
    public static HttpHandler login(HttpHelper httpHelper, String username, String password, String gps_lat, String gps_lon, CustomRequestCallBack callBack) {
        // The GPS coordinates are optional and added only when non-empty. login and loginFB post
        // to the same code and differ only in their credential fields.
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        if (!TextUtils.isEmpty(gps_lat)) {
            params.addBodyParameter("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            params.addBodyParameter("gps_lon", gps_lon);
        }
        return httpHelper.post(1, params, callBack);
    }


    /**
     * 注册
     *
     * @param params
     */
    public static HttpHandler register(HttpHelper httpHelper, RequestParams params, CustomRequestCallBack callBack) {
        // Raises both timeouts to 30000 and sets the retry count to 0 on the caller's helper, then
        // posts params the caller built. These settings are changed on that helper instance
        // itself, not per request.
        httpHelper.configTimeout(30000);
        httpHelper.configSoTimeout(30000);
        httpHelper.configRequestRetryCount(0);
        return httpHelper.post(2, params, callBack);
    }

    public static String loginSyn(HttpHelper httpHelper, String userName, String password) {
        // Posts only username and password, with no GPS fields, and returns the postSync response
        // text.
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", userName);
        params.addBodyParameter("password", password);
        return httpHelper.postSync(1, params);
    }

    /**
     * facebook登录
     *
     * @param token
     * @param callBack
     * @return
     */
    public static HttpHandler loginFB(HttpHelper httpHelper, String facebookId, String token, String gps_lat, String gps_lon, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("facebook_id", facebookId);
        params.addBodyParameter("facebook_token", token);
        if (!TextUtils.isEmpty(gps_lat)) {
            params.addBodyParameter("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            params.addBodyParameter("gps_lon", gps_lon);
        }
        return httpHelper.post(1, params, callBack);
    }

    /**
     * 重新激活账号
     */
    public static HttpHandler enableAccount(HttpHelper httpHelper, String username, String password, CustomRequestCallBack callBack) {
        // Sends the same two credential fields as login but to a different code.
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        return httpHelper.post(59, params, callBack);
    }

    /**
     * 反馈意见
     *
     * @return
     */
    public static HttpHandler feedbackSuggestion(Context mContext, HttpHelper httpHelper, String subject, String text, List<File> files, CustomRequestCallBack callBack) {
        // The text is prefixed with the App_version resource, the version name from PackageUtils
        // and the Android resource, then a blank line. For example, resources "V" and " A" with
        // version "3.1" and text "hi" give "V3.1 A\n\nhi".
        RequestParams params = new RequestParams();
        params.addBodyParameter("subject", subject);
        params.addBodyParameter("text", mContext.getResources().getString(R.string.App_version) + PackageUtils.getVersionName(mContext)
                + mContext.getResources().getString(R.string.Android) + "\n\n" + text);
        // files must not be null. Each file becomes screen_shot0, screen_shot1 and so on in list
        // order, and an empty list sends only subject and text.
        if (files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                params.addBodyParameter("screen_shot" + i, files.get(i));
            }
        }
        return httpHelper.post(23, params, callBack);
    }

    /**
     * 反馈意见
     *
     * @return
     */
    public static HttpHandler feedbackSuggestion(Context mContext, HttpHelper httpHelper, String text, CustomRequestCallBack callBack) {
        // Uses the same version prefix as above, with the subject fixed to suggestion and no
        // attachments.
        RequestParams params = new RequestParams();
        params.addBodyParameter("subject", "suggestion");
        params.addBodyParameter("text", mContext.getResources().getString(R.string.App_version) + PackageUtils.getVersionName(mContext)
                + mContext.getResources().getString(R.string.Android) + "\n\n" + text);
        return httpHelper.post(23, params, callBack);
    }

    /**
     * 反馈意见
     *
     * @return
     */
    public static HttpHandler feedbackQuestion(Context mContext, HttpHelper httpHelper, String text, CustomRequestCallBack callBack) {
        // Uses the same version prefix, with the subject fixed to question.
        RequestParams params = new RequestParams();
        params.addBodyParameter("subject", "question");
        params.addBodyParameter("text", mContext.getResources().getString(R.string.App_version) + PackageUtils.getVersionName(mContext)
                + mContext.getResources().getString(R.string.Android) + "\n\n" + text);
        return httpHelper.post(23, params, callBack);
    }

    /**
     * 检查图片是否超过最大值不可上传
     *
     * @param callBack
     * @param mPrivateInfo
     * @return
     */
    public static HttpHandler canUploadPhoto(HttpHelper httpHelper, int mPrivateInfo, CustomRequestCallBack callBack) {
        // Sends only isPrivate, carrying the caller's int as text.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("isPrivate", mPrivateInfo + "");
        return httpHelper.post(54, requestParams, callBack);
    }

    /**
     * 上传图片
     *
     * @param httpHelper
     * @param serverApis
     * @param albumType
     * @param about
     * @param bitmap
     * @param categaryLuxure
     * @param callBack
     * @return
     */
    public static HttpHandler uploadPhoto(@NonNull HttpHelper httpHelper, int serverApis, int albumType, String about, Bitmap bitmap, @Nullable String categaryLuxure, CustomRequestCallBack callBack) {
        // With no bitmap, only descrip is posted, to the same caller-given code. With a bitmap,
        // the encoded image, its md5 and crop fields are added as well.
        HttpHandler hh = null;
        RequestParams params = new RequestParams();
        if (bitmap == null) {
            params.addBodyParameter("descrip", about);
            hh = httpHelper.post(serverApis, params, callBack);
        } else {
            ByteArrayOutputStream baos = null;
            // Any exception while encoding or building is printed and swallowed, which leaves hh
            // null. So even with a bitmap the caller can get null back and must check for it.
            try {
                params.addBodyParameter("about", about);
                params.addBodyParameter("descrip", about);
                baos = new ByteArrayOutputStream();
                // Encodes the bitmap as JPEG at quality 70. The md5 is computed over these exact
                // bytes, so it describes the file that is uploaded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                byte[] bytes = baos.toByteArray();
                int size = baos.size();
                // Closing baos and setting it to null here stops the finally block from closing it
                // a second time. The finally block only acts when an exception fires before this
                // point.
                baos.close();
                baos = null;
                InputStream is = new ByteArrayInputStream(bytes);
                String md5 = Md5Utils.getMD5ByStream(bytes);
                params.addBodyParameter("file", is, size);
                params.addBodyParameter("md5", md5);
                // The crop box covers the whole image: x1 and y1 are 0, and width and height equal
                // the bitmap size. For example, a 1080x720 bitmap sends width 1080 and height 720,
                // with the same numbers as origin_width and origin_height.
                params.addBodyParameter("x1", "0");
                params.addBodyParameter("y1", "0");
                params.addBodyParameter("width", bitmap.getWidth() + "");
                params.addBodyParameter("height", bitmap.getHeight() + "");
                params.addBodyParameter("origin_width", bitmap.getWidth() + "");
                params.addBodyParameter("origin_height", bitmap.getHeight() + "");
                params.addBodyParameter("no_exist_same", "1");
                // An albumType of -1 or lower omits album_type, and a null categaryLuxure omits
                // pic_type.
                if (albumType > -1) {
                    params.addBodyParameter("album_type", "" + albumType);
                }
                if (categaryLuxure != null) {
                    params.addBodyParameter("pic_type", categaryLuxure);
                }
                hh = httpHelper.post(serverApis, params, callBack);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return hh;
    }

    /**
     * 更新用户资料
     *
     * @return
     */
    public static HttpHandler updateProfile(HttpHelper httpHelper, String key, String value, CustomRequestCallBack callBack) {
        // Sends one caller-named field. No key renaming happens here, unlike in the Map overload.
        RequestParams params = new RequestParams();
        params.addBodyParameter(key, value);
        return httpHelper.post(5, params, callBack);
    }

    /**
     * 更新用户资料
     *
     * @return
     */
    public static HttpHandler updateProfile(HttpHelper httpHelper, Map<String, String> param, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Every map entry becomes a body field, and the key income is renamed to type. So a map
        // from generateUpdateProfile("income") goes out as type=value. A null key would throw on
        // equals.
        for (Map.Entry<String, String> entry : param.entrySet()) {
            String key = entry.getKey();
            if (key.equals("income")) {
                key = "type";
            }
            params.addBodyParameter(key, entry.getValue());
        }
        return httpHelper.post(5, params, callBack);
    }

    /**
     * 更新地理位置
     */
    public static HttpHandler updateMyLocation(HttpHelper httpHelper, LocationBean locationBean, CustomRequestCallBack callBack) {
        // Posts to the same code as updateProfile, using the location constants as field names.
        // Numeric getters are turned into text with + "".
        RequestParams params = new RequestParams();
        params.addBodyParameter(r_country, locationBean.getCountry() + "");
        params.addBodyParameter(r_country_name, locationBean.getCountry_name());
        params.addBodyParameter(r_state_id, locationBean.getState() + "");
        params.addBodyParameter(r_state, locationBean.getState_short_name());
        params.addBodyParameter(r_zip, locationBean.getZip_code() + "");
        params.addBodyParameter(gps_lon, locationBean.getGps_longitude() + "");
        params.addBodyParameter(gps_lat, locationBean.getGps_latitude() + "");
        return httpHelper.post(5, params, callBack);
    }

    /**
     * @param dataName 请求数据类型
     * @return
     */
    public static Map<String, String> generateUpdateProfile(String dataName) {
        // Reads the cached profile, which must already be loaded. The returned map holds the field
        // named by dataName with its current value as text, ready for updateProfile(Map).
        UserProfileBean userProfileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();
        Map<String, String> params = new HashMap<String, String>();
        // Most branches copy one field from the profile's nested detail sections. marital and the
        // about, match and date fields come from getAbout instead.
        if (RequestHelper.ethnicity.equals(dataName)) {
            params.put(RequestHelper.ethnicity, userProfileBean.getDetail().getBasics().getEthnicity() + "");
        } else if (RequestHelper.height.equals(dataName)) {
            params.put(RequestHelper.height, userProfileBean.getDetail().getBasics().getHeight() + "");
        } else if (RequestHelper.smoker.equals(dataName)) {
            params.put(RequestHelper.smoker, userProfileBean.getDetail().getLifestyle().getSmoking() + "");
        } else if (RequestHelper.drinker.equals(dataName)) {
            params.put(RequestHelper.drinker, userProfileBean.getDetail().getLifestyle().getDrinking() + "");
        } else if (RequestHelper.have_children.equals(dataName)) {
            params.put(RequestHelper.have_children, userProfileBean.getDetail().getLifestyle().getHave_children() + "");
        } else if (RequestHelper.want_children.equals(dataName)) {
            params.put(RequestHelper.want_children, userProfileBean.getDetail().getLifestyle().getWant_children() + "");
        } else if (RequestHelper.pets.equals(dataName)) {
            params.put(RequestHelper.pets, userProfileBean.getDetail().getLifestyle().getHave_pets() + "");
        } else if (RequestHelper.language.equals(dataName)) {
            params.put(RequestHelper.language, userProfileBean.getDetail().getPersonalinfo().getLanguage() + "");
        } else if (RequestHelper.hair.equals(dataName)) {
            params.put(RequestHelper.hair, userProfileBean.getDetail().getBasics().getHair_color() + "");
        } else if (RequestHelper.eyes.equals(dataName)) {
            params.put(RequestHelper.eyes, userProfileBean.getDetail().getBasics().getEyes_color() + "");
        } else if (RequestHelper.body.equals(dataName)) {
            params.put(RequestHelper.body, userProfileBean.getDetail().getBasics().getBody_type() + "");
        } else if (RequestHelper.religion.equals(dataName)) {
            params.put(RequestHelper.religion, userProfileBean.getDetail().getPersonalinfo().getReligion() + "");
        } else if (RequestHelper.education.equals(dataName)) {
            params.put(RequestHelper.education, userProfileBean.getDetail().getPersonalinfo().getEducation() + "");
        } else if (RequestHelper.occupation.equals(dataName)) {
            params.put(RequestHelper.occupation, userProfileBean.getDetail().getPersonalinfo().getOccupation() + "");
        } else if (RequestHelper.income.equals(dataName)) {
            params.put(RequestHelper.income, userProfileBean.getDetail().getWorth().getIncome() + "");
        } else if (RequestHelper.political_beliefs.equals(dataName)) {
            params.put(RequestHelper.political_beliefs, userProfileBean.getDetail().getPersonalinfo().getPolitical() + "");
        } else if (RequestHelper.net_worth.equals(dataName)) {
            params.put(RequestHelper.net_worth, userProfileBean.getDetail().getWorth().getNet_worth() + "");
        } else if (RequestHelper.marital.equals(dataName)) {
            params.put(RequestHelper.marital, userProfileBean.getAbout().getRelationship_status() + "");
        } else if (RequestHelper.match_gender.equals(dataName)) {
        } else if (RequestHelper.about_me.equals(dataName)) {
            params.put(RequestHelper.about_me, userProfileBean.getAbout().getAbout_me() + "");
        } else if (RequestHelper.about_my_match.equals(dataName)) {
            params.put(RequestHelper.about_my_match, userProfileBean.getAbout().getAbout_my_match() + "");
        } else if (RequestHelper.first_idea.equals(dataName)) {
            params.put(RequestHelper.first_idea, userProfileBean.getAbout().getFirstidea() + "");
        } else if (RequestHelper.looking_for.equals(dataName)) {
            params.put(RequestHelper.looking_for, userProfileBean.getAbout().getLooking_for() + "");
        } else if (RequestHelper.match_age_max.equals(dataName) || RequestHelper.match_age_min.equals(dataName)) {
        } else if (RequestHelper.age.equals(dataName)) {
            // age expands into age_year, age_month and age_day, read from the cached user bean
            // rather than the profile bean.
            params.put(RequestHelper.age_year, CacheUtils.getInstance().getUserBean().getAge_year() + "");
            params.put(RequestHelper.age_month, CacheUtils.getInstance().getUserBean().getAge_month() + "");
            params.put(RequestHelper.age_day, CacheUtils.getInstance().getUserBean().getAge_day() + "");
        } else if (RequestHelper.title.equals(dataName)) {
        }
        // match_gender, match_age_min, match_age_max, title and any unrecognised name return an
        // empty map. age is the only case that yields three entries.
        return params;
    }

    /**
     * Offline信息发送队列中的信息
     */
    public static String sendOfflineQueueSync(HttpHelper httpHelper, Map<String, String> msgIds, int apiNum) {
        // Copies every map entry into the body, posts synchronously to the caller-given code and
        // returns the response text.
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : msgIds.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        return httpHelper.postSync(apiNum, params);
    }

    /**
     * 在私密相册与公开相册间切换
     *
     * @param action    替换/添加/移除私密相册照片
     * @param item_id   照片id
     * @param replace   action = replace 的时候填写
     * @param callBack
     * @return
     */
    public static HttpHandler changePhotoAlbum(HttpHelper httpHelper, String action, String item_id, String replace, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // action, item_id and replace are always sent, whatever the action.
        params.addBodyParameter("action", action);
        params.addBodyParameter("item_id", item_id);
        params.addBodyParameter("replace", replace + "");
        return httpHelper.post(52, params, callBack);
    }

    /**
     * 让from_id发生变化
     *
     * @return
     */
    public static HttpHandler setPhotoOrder(HttpHelper httpHelper, String from_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("from_id", from_id);
        return httpHelper.post(16, params, callBack);
    }

    /**
     * 删除照片
     *
     * @param item_id
     * @param is_private
     * @param callBack
     * @return
     */
    public static HttpHandler deletePhoto(HttpHelper httpHelper, String item_id, String is_private, CustomRequestCallBack callBack) {
        // private is sent only when is_private is non-empty. Cache expiry 100 is set on the helper
        // first.
        RequestParams params = new RequestParams();
        httpHelper.configCurrentHttpCacheExpiry(100);
        params.addBodyParameter("item_id", item_id);
        if (!TextUtils.isEmpty(is_private))
            params.addBodyParameter("private", is_private);
        return httpHelper.post(17, params, callBack);
    }

    /**
     * 获取个人匹配信息
     *
     * @param callBack
     * @return
     */
    public static HttpHandler getMeetMatchedInfo(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Posts an empty parameter set.
        return httpHelper.post(56, params, callBack);
    }

    /**
     * 验证码
     *
     * @param callBack
     * @return
     */
    public static HttpHandler question(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Posts an empty parameter set.
        return httpHelper.post(4, params, callBack);
    }

    /**
     * 更新提示信息
     *
     * @return
     */
    public static String refreshNotice(HttpHelper httpHelper) {
        RequestParams params = new RequestParams();
        // The synchronous form below and the async overload share code 46 and send no fields.
        return httpHelper.postSync(46, params);
    }

    /**
     * 更新提示信息
     *
     * @param customRequestCallBack
     * @return
     */
    public static HttpHandler refreshNotice(HttpHelper httpHelper, CustomRequestCallBack customRequestCallBack) {
        RequestParams params = new RequestParams();
        return httpHelper.post(46, params, customRequestCallBack);
    }

    /**
     * 个人匹配信息
     *
     * @param customRequestCallBack
     * @return
     */
    public static HttpHandler meet(HttpHelper httpHelper, CustomRequestCallBack customRequestCallBack) {
        RequestParams params = new RequestParams();
        // Posts an empty parameter set to its own code.
        return httpHelper.post(47, params, customRequestCallBack);
    }

    /**
     * googlePlaystore支付
     *
     * @param googleListNameValuePairs
     * @param customRequestCallBack
     * @return
     */
    public static HttpHandler googlePlaystore(HttpHelper httpHelper, List<NameValuePair> googleListNameValuePairs, CustomRequestCallBack customRequestCallBack) {
        RequestParams params = new RequestParams();
        // The whole NameValuePair list is added as body parameters in a single call.
        params.addBodyParameter(googleListNameValuePairs);
        return httpHelper.post(58, params, customRequestCallBack);
    }

    /**
     * 忘记密码
     *
     * @param email    邮箱
     * @param callBack
     * @return
     */

    public static HttpHandler forgotPassword(HttpHelper httpHelper, String email, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        return httpHelper.post(12, params, callBack);
    }

    /**
     * 账号停用/删除
     *
     * @param original_password 密码
     * @param device_id         设备Id
     * @param usr_id            用户id
     * @param delete_account    是否删除账号标识（可选）
     * @param callBack
     * @return
     */
    public static HttpHandler disableAccount(HttpHelper httpHelper, String original_password, String device_id, String usr_id, boolean delete_account, CustomRequestCallBack callBack) {
        // app_type is fixed at 2. delete_account=1 is added only when the flag is true, and
        // otherwise the request carries the same fields without it.
        RequestParams params = new RequestParams();
        params.addBodyParameter("original_password", original_password);
        params.addBodyParameter("device_id", device_id);
        params.addBodyParameter(USER_ID, usr_id);
        params.addBodyParameter(APP_TYPE, "2");
        if (delete_account) {
            params.addBodyParameter("delete_account", "1");
        }
        return httpHelper.post(27, params, callBack);
    }

    /**
     * 喜欢你的人页面
     *
     * @param callBack
     * @return
     */
    public static HttpHandler interestedInMe(HttpHelper httpHelper, int page_num, int offset, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Sends page_num and offset in the body. The overload below sends page_num only.
        params.addBodyParameter("page_num", page_num + "");
        params.addBodyParameter("offset", offset + "");
        return httpHelper.post(13, params, callBack);
    }

    public static HttpHandler interestedInMe(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");
        return httpHelper.post(13, params, callBack);
    }

    /**
     * 所有你喜欢的人页面
     *
     * @param page_num
     * @param offset
     * @param callBack
     * @return
     */
    public static HttpHandler myfavors(HttpHelper httpHelper, int page_num, int offset, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Sends page_num and offset. The overload below omits offset.
        params.addBodyParameter("page_num", page_num + "");
        params.addBodyParameter("offset", offset + "");
        return httpHelper.post(14, params, callBack);
    }

    public static HttpHandler myfavors(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");
        return httpHelper.post(14, params, callBack);
    }

    /**
     * 获取Wink Me列表信息
     *
     * @param callBack
     * @return
     */
    public static HttpHandler winkedme(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Only page_num is sent.
        params.addBodyParameter("page_num", page_num + "");
        return httpHelper.post(93, params, callBack);
    }

    /**
     * facebook 关联
     *
     * @param facebookId    关联phone的facebook账号id
     * @param facebookToken facebook账号token
     * @param callBack
     * @return
     */
    public static HttpHandler facebookConnect(HttpHelper httpHelper, String facebookId, String facebookToken, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("facebook_id", facebookId);
        params.addBodyParameter("facebook_token", facebookToken);
        return httpHelper.post(45, params, callBack);
    }

    /**
     * 更新gcm regid
     *
     * @param regId    gcm regid
     * @param callBack
     * @return
     */
    public static HttpHandler updateDeviceId(HttpHelper httpHelper, String regId, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // app_type is fixed at 2, the regId goes under device_id, and the bundle id comes from
        // HttpConstant.
        params.addBodyParameter(APP_TYPE, "2");
        params.addBodyParameter(DEVICE_ID, regId);
        params.addBodyParameter("app_bundleid", HttpConstant.APP_BUNDLEID);
        return httpHelper.post(34, params, callBack);
    }

    /**
     * 隐藏Activity的动态
     */
    public static HttpHandler setActivityHidden(HttpHelper httpHelper, String id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("activity_id", id);
        return httpHelper.post(86, params, callBack);
    }

    /**
     * zip检测
     *
     * @param httpHelper
     * @param r_country
     * @param r_zip
     * @param callBack
     */
    public static HttpHandler checkZipCode(HttpHelper httpHelper, String r_country, String r_zip, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("r_country", r_country);
        params.addBodyParameter("r_zip", r_zip);
        return httpHelper.post(31, params, callBack);
    }

    /**
     * 获取最近匹配用户
     *
     * @param httpHelper
     * @param page_num
     * @param callBack
     */
    public static HttpHandler meetMyMatched(HttpHelper httpHelper, String page_num, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // page_num is a String here and is sent unchanged.
        params.addBodyParameter("page_num", page_num);
        return httpHelper.post(55, params, callBack);
    }

    /**
     * 获取Meet中的人
     *
     * @return
     */
    public static HttpHandler meetYouLike(HttpHelper httpHelper, String from, String offset, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // from and offset are sent as the given strings. whoLikesYou sends the same two fields to
        // a different code.
        params.addBodyParameter("from", from);
        params.addBodyParameter("offset", offset);
        return httpHelper.post(95, params, callBack);
    }

    /**
     * 获取被like自己，未被pass，未被喜欢，未被屏蔽的当前活跃用户
     *
     * @param httpHelper
     * @param from
     * @param offset
     * @param callBack
     * @return
     */
    public static HttpHandler whoLikesYou(HttpHelper httpHelper, String from, String offset, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("from", from);
        params.addBodyParameter("offset", offset);
        return httpHelper.post(65539, params, callBack);
    }

    /**
     * Meet模块中，去喜欢一个人，或者忽略一个人
     *
     * @param match_id 喜欢另一个人
     * @param pass_id  忽略另一个人
     * @return
     */
    public static HttpHandler meetAction(HttpHelper httpHelper, String match_id, String pass_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Either id may be empty, in which case its field is left out. Passing both sends both in
        // one request.
        if (!TextUtils.isEmpty(match_id))
            params.addBodyParameter("match_id", match_id);
        if (!TextUtils.isEmpty(pass_id))
            params.addBodyParameter("pass_id", pass_id);
        return httpHelper.post(48, params, callBack);
    }

    /**
     * 阅读/消毁私信请求
     *
     * @param message_id
     * @param is_receiver 接收者为1，发送者为0
     * @return
     */
    public static HttpHandler showMail(HttpHelper httpHelper, String message_id, String is_receiver, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Each field is sent only when it is non-empty.
        if (!TextUtils.isEmpty(message_id))
            params.addBodyParameter("message_id", message_id);
        if (!TextUtils.isEmpty(is_receiver))
            params.addBodyParameter("is_receiver", is_receiver);
        return httpHelper.post(35, params, callBack);
    }

    /**
     * 设置静音
     *
     * @param msg_status
     * @param match_status     匹配提醒
     * @param request_status   私密相册请求提醒
     * @return
     */
    public static HttpHandler setNotification(HttpHelper httpHelper, String msg_status, String match_status, String request_status, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // getStatus records whether any status was supplied, and update=1 is added only in that
        // case. A call with all three empty posts no fields at all.
        boolean getStatus = false;
        if (!TextUtils.isEmpty(msg_status)) {
            params.addBodyParameter("message_notice_on", msg_status);
            getStatus = true;
        }
        if (!TextUtils.isEmpty(match_status)) {
            params.addBodyParameter("connection_notice_on", match_status);
            getStatus = true;
        }
        if (!TextUtils.isEmpty(request_status)) {
            params.addBodyParameter("private_album_req_notice_on", request_status);
            getStatus = true;
        }
        if (getStatus) {
            params.addBodyParameter("update", "1");
        }
        return httpHelper.post(66, params, callBack);
    }

    /**
     * 获取博客列表
     *
     * @param page_num
     * @param offset
     * @param order_by
     * @param callBack
     * @return
     */
    public static HttpHandler getBlogList(HttpHelper httpHelper, String page_num, String offset, String order_by, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num);
        params.addBodyParameter("offset", offset + "");
        // order_by is added only when non-empty. page_num and offset are always sent.
        if (!TextUtils.isEmpty(order_by))
            params.addBodyParameter("order_by", order_by);
        return httpHelper.post(70, params, callBack);
    }

    /**
     * 博客投票
     *
     * @param blog_id
     * @param vote
     * @param callBack
     * @return
     */
    public static HttpHandler blogVote(HttpHelper httpHelper, String blog_id, String vote, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("blog_id", blog_id);
        params.addBodyParameter("vote", vote);
        return httpHelper.post(74, params, callBack);
    }

    /**
     * 博客设置
     *
     * @param blog_name
     * @param blog_description
     * @param callBack
     * @return
     */
    public static HttpHandler blogSetting(HttpHelper httpHelper, String blog_name, String blog_description, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("blog_name", blog_name);
        params.addBodyParameter("blog_description", blog_description);
        return httpHelper.post(76, params, callBack);
    }

    /**
     * 发表博客内容
     *
     * @param httpHelper
     * @param topic
     * @param text
     * @param bitmap
     * @param callBack
     * @return
     */
    public static HttpHandler blogPost(HttpHelper httpHelper, String topic, String text, Bitmap bitmap, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("topic", topic);
        params.addBodyParameter("text", text);
        if (bitmap != null) {
            // An image, if given, is sent as PNG at quality 100, unlike uploadPhoto's JPEG at 70.
            // No md5 or crop fields are added.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            params.addBodyParameter("file", isBm, baos.size());
        }
        return httpHelper.post(73, params, callBack);
    }

    /**
     * 博客发表评论
     *
     * @param httpHelper
     * @param blog_id
     * @param text
     * @param callBack
     * @return
     */
    public static HttpHandler blogPostComment(HttpHelper httpHelper, String blog_id, String text, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Posts to the same code as blogPost, sending blog_id and text without a topic or file.
        params.addBodyParameter("blog_id", blog_id);
        params.addBodyParameter("text", text);
        return httpHelper.post(73, params, callBack);
    }

    /**
     * 博客发表评论
     *
     * @param httpHelper
     * @param about_id
     * @param callBack
     * @return
     */
    public static HttpHandler blogPostComment(HttpHelper httpHelper, String blog_id, String text, String about_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("blog_id", blog_id);
        params.addBodyParameter("text", text);
        // Adds about_id on top of the two-field comment form.
        params.addBodyParameter("about_id", about_id);
        return httpHelper.post(73, params, callBack);
    }

    /**
     * 获取博客详细中评论列表
     *
     * @param httpHelper
     * @param page_num
     * @param offset
     * @param isNew      是否为最新数据 (1:是,0:否)
     * @param callBack
     * @return
     */
    public static HttpHandler getBlogCommentList(HttpHelper httpHelper, int page_num, int offset, int isNew, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");
        params.addBodyParameter("offset", offset + "");
        // new carries isNew as text, next to the page_num and offset fields.
        params.addBodyParameter("new", isNew + "");
        return httpHelper.post(79, params, callBack);
    }

    /**
     * 更新博客最新数据状态，即查看状态
     *
     * @param httpHelper
     * @param callBack
     * @return
     */
    public static HttpHandler updateBlogCommentsViewStatus(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        // Passes null rather than an empty RequestParams.
        return httpHelper.post(75, null, callBack);
    }

    /**
     * 获取博客分类信息
     *
     * @param httpHelper
     * @param page_num
     * @param offset
     * @param prof_id
     * @param callBack
     * @return
     */
    public static HttpHandler getBlogInfo(HttpHelper httpHelper, String page_num, String offset, String prof_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // page_num, offset and prof_id are all sent as the given strings.
        params.addBodyParameter("page_num", page_num);
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("prof_id", prof_id);
        return httpHelper.post(71, params, callBack);
    }

    /**
     * 获取博客详细
     */
    public static HttpHandler getBlogDetail(HttpHelper httpHelper, String page_num, String offset, String blog_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // page_num, offset and blog_id are all sent as the given strings.
        params.addBodyParameter("page_num", page_num);
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("blog_id", blog_id);
        return httpHelper.post(72, params, callBack);
    }

    /**
     * 删除博客
     *
     * @param httpHelper
     * @param blog_id
     * @param callBack
     * @return
     */
    public static HttpHandler deleteBlog(HttpHelper httpHelper, String blog_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("blog_id", blog_id);
        return httpHelper.post(78, params, callBack);
    }

    /**
     * 获取meet数据
     *
     * @param httpHelper
     * @param callBack
     * @return
     */
    public static HttpHandler meetRecommend(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        return httpHelper.post(84, params, callBack);
    }

    /**
     * 获取隐私设置
     *
     * @param httpHelper
     * @param callBack
     * @return
     */
    public static HttpHandler getProfilePrivacy(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Posts empty params to the same code that changeProfilePrivacy uses.
        return httpHelper.post(62, params, callBack);
    }

    /**
     * 查看隐藏的照片
     */
    public static HttpHandler unhideProfilePhoto(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Posts an empty parameter set.
        return httpHelper.post(85, params, callBack);
    }

    /**
     * 获取屏蔽列表
     */
    public static HttpHandler blockList(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Only page_num is sent.
        params.addBodyParameter("page_num", page_num + "");
        return httpHelper.post(67, params, callBack);
    }

    /**
     * 修改密码
     *
     * @param httpHelper
     * @param original_password 原密码
     * @param password          新密码
     * @param password_repeat   确认密码
     * @param callBack
     * @return
     */
    public static HttpHandler changePsw(HttpHelper httpHelper, String original_password, String password, String password_repeat, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("original_password", original_password);
        params.addBodyParameter("password", password);
        params.addBodyParameter("password_repeat", password_repeat);
        return httpHelper.post(25, params, callBack);
    }

    /**
     * 修改邮箱
     *
     * @param httpHelper
     * @param email
     * @param original_password
     * @param callBack
     * @return
     */
    public static HttpHandler changeEmail(HttpHelper httpHelper, String email, String original_password, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("original_password", original_password);
        return httpHelper.post(26, params, callBack);
    }

    /**
     * 设置个人隐私模式
     *
     * @param hide_living_with
     * @param only_favorite_cansee
     * @param hidden_from_all
     * @param callBack
     * @return
     */
    public static HttpHandler changeProfilePrivacy(HttpHelper httpHelper, String hide_living_with, String only_favorite_cansee, String hidden_from_all, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Each privacy setting is optional. A call with all three empty sends no fields, which is
        // the same request getProfilePrivacy builds.
        if (!TextUtils.isEmpty(hide_living_with))
            params.addBodyParameter("hide_living_with", hide_living_with);
        if (!TextUtils.isEmpty(only_favorite_cansee))
            params.addBodyParameter("only_favorite_cansee", only_favorite_cansee);
        if (!TextUtils.isEmpty(hidden_from_all))
            params.addBodyParameter("hidden_from_all", hidden_from_all);
        return httpHelper.post(62, params, callBack);
    }

    /**
     * 匿名浏览开启或关闭
     *
     * @param anonymous
     * @param callBack
     * @return
     */
    public static HttpHandler changeAnonymousBrowse(HttpHelper httpHelper, String anonymous, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("anonymous", anonymous);
        return httpHelper.post(63, params, callBack);
    }

    /**
     * 即时请求用户信息
     *
     * @param httpHelper
     * @param prof_id               用户id
     * @param callBack
     * @return
     */
    public static HttpHandler requestUserInfo(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("prof_id", prof_id);
        return httpHelper.post(89, params, callBack);
    }

    /**
     * 获取动态详细
     *
     * @return
     */
    public static HttpHandler getActivityDetails(HttpHelper httpHelper, String activity_id, String show_self_data, CustomRequestCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("activity_id", activity_id);
        // comment_cnt is fixed at 9999, and show_self_data falls back to 0 when empty.
        // getActivityDetailsSync builds the same body and sends it through postSync.
        requestParams.addBodyParameter("comment_cnt", "9999");
        requestParams.addBodyParameter("show_self_data", TextUtils.isEmpty(show_self_data) ? "0" : show_self_data); // 是否要显示用户的照片等信息
        return httpHelper.post(80, requestParams, callBack);
    }

    /**
     * 获取动态详细
     *
     * @return
     */
    public static String getActivityDetailsSync(HttpHelper httpHelper, String activity_id, String show_self_data) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("activity_id", activity_id);
        requestParams.addBodyParameter("comment_cnt", "9999");
        requestParams.addBodyParameter("show_self_data", TextUtils.isEmpty(show_self_data) ? "0" : show_self_data); // 是否要显示用户的照片等信息
        return httpHelper.postSync(80, requestParams);
    }

    /**
     * 获取点赞通知
     *
     * @return
     */
    public static HttpHandler getActivityLikeNotification(HttpHelper httpHelper, String prof_id, String time, CustomRequestCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("prof_id", prof_id);
        // time is checked only for null, so an empty string is still sent.
        if (time != null) {
            requestParams.addBodyParameter("time", time);
        }
        return httpHelper.post(82, requestParams, callBack);
    }

    /**
     * 获取评论通知
     *
     * @return
     */
    public static HttpHandler getActivityCommentNotification(HttpHelper httpHelper, String prof_id, String time, CustomRequestCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("prof_id", prof_id);
        // time is checked only for null, as in the like notification call, so an empty string is
        // still sent.
        if (time != null) {
            requestParams.addBodyParameter("time", time);
        }
        return httpHelper.post(90, requestParams, callBack);
    }

    /**
     * 获取动态点赞列表
     *
     * @param activity_id
     * @param page_num
     * @param offset
     * @return
     */
    public static HttpHandler getActivityLikeList(HttpHelper httpHelper, String activity_id, int page_num, int offset, String show_self_data, CustomRequestCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("activity_id", activity_id);
        // Turns a page index into a start position with from = page_num * offset, so page 2 with
        // offset 20 starts at 40. It posts to the same code as getActivityLikeNotification.
        requestParams.addBodyParameter("from", page_num * offset + "");
        requestParams.addBodyParameter("offset", offset + "");
        requestParams.addBodyParameter("show_self_data", TextUtils.isEmpty(show_self_data) ? "0" : show_self_data); // 是否要显示用户的照片等信息
        return httpHelper.post(82, requestParams, callBack);
    }

    /**
     * Activity启动停止状态更新
     */
    public static HttpHandler updateActivityStatus(HttpHelper httpHelper, String active, CustomRequestCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("status", active);
        return httpHelper.post(88, requestParams, callBack);
    }

    public static HttpHandler checkPass(HttpHelper httpHelper, String pwd, CustomRequestCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        // Sends only pwd.
        requestParams.addBodyParameter("pwd", pwd);
        return httpHelper.post(61, requestParams, callBack);
    }

    /**
     * 评论用户activity
     *
     * @param httpHelper
     * @param activity_id
     * @param comment
     * @param callBack
     * @return
     */
    public static HttpHandler postActivityCommnet(HttpHelper httpHelper, String activity_id, String comment, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Sends activity_id and comment in the body.
        params.addBodyParameter("activity_id", activity_id);
        params.addBodyParameter("comment", comment);
        return httpHelper.post(83, params, callBack);

    }

    /**
     * 喜欢用户activity
     *
     * @param httpHelper
     * @param activity_id
     * @param callBack
     * @return
     */
    public static HttpHandler postActivityLike(HttpHelper httpHelper, String activity_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("activity_id", activity_id);
        return httpHelper.post(81, params, callBack);

    }

    /**
     * 获取动态评论列表
     *
     * @param httpHelper
     * @param activity_id
     * @param from
     * @param offset
     * @param time
     * @param prof_id
     * @param callBack
     * @return
     */
    public static HttpHandler getActivityComments(HttpHelper httpHelper, String activity_id, int from, int offset, String time, String prof_id, CustomRequestCallBack callBack) {
        // This uses GET with query parameters, while getActivityCommentNotification posts a body
        // to the same code. activity_id, time and prof_id are optional, show_self_data is always 1
        // and cache expiry is set to 1000.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(activity_id))
            params.addQueryStringParameter("activity_id", activity_id);
        params.addQueryStringParameter("from", from + "");
        params.addQueryStringParameter("offset", offset + "");
        if (!TextUtils.isEmpty(time))
            params.addQueryStringParameter("time", time);
        if (!TextUtils.isEmpty(prof_id))
            params.addQueryStringParameter("prof_id", prof_id);
        params.addQueryStringParameter("show_self_data", "1");
        httpHelper.configCurrentHttpCacheExpiry(1000);
        return httpHelper.get(90, params, callBack);
    }

    /**
     * 发送wink
     * <p/>
     * xmppid 对方的xmppid
     * prof_id 对方的prof_id
     * winktype 向对方发送12
     *
     * @param xmppid
     * @param prof_id
     * @param callBack
     * @return
     */
    public static HttpHandler wink(HttpHelper httpHelper, String xmppid, String prof_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // winktype is fixed at 12 for every wink and is sent with the target's xmppid and prof_id.
        params.addBodyParameter("xmppid", xmppid);
        params.addBodyParameter("prof_id", prof_id);
        params.addBodyParameter("winktype", "12");
        return httpHelper.post(29, params, callBack);
    }

    /**
     * 检查版本更新
     *
     * @param bundleid
     * @param callBack
     * @return
     */
    public static HttpHandler cheak_version(HttpHelper httpHelper, String bundleid, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Uses a literal app_type key with the fixed value 2, the same pair that APP_TYPE sends in
        // other methods.
        params.addQueryStringParameter("bundleid", bundleid);
        params.addQueryStringParameter("app_type", "2");
        return httpHelper.get(96, params, callBack);
    }

    /**
     * 更新头像描述
     */
    public static HttpHandler updatePhotoDesc(HttpHelper httpHelper, String photo_id, String desc, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // updatePhotoDesc and updateExtraPhotoDesc send the same photo_id and desc fields and
        // differ only in the code.
        params.addBodyParameter("photo_id", photo_id);
        params.addBodyParameter("desc", desc);
        return httpHelper.post(65537, params, callBack);
    }

    /**
     * 更新照片描述
     *
     * @param photo_id
     * @param desc
     * @return
     */
    public static HttpHandler updateExtraPhotoDesc(HttpHelper httpHelper, String photo_id, String desc, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("photo_id", photo_id);
        params.addBodyParameter("desc", desc);
        return httpHelper.post(65542, params, callBack);
    }
}
