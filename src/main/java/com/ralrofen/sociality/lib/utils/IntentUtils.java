/*
 * Opens a user's profile page. It sends the caller to "MyProfile" when the given user id equals
 * the cached logged-in user's id, and otherwise to "UserProfile" with the user passed in a Bundle.
 */
package com.ralrofen.sociality.lib.utils;

import android.content.Context;
import android.os.Bundle;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

public class IntentUtils {

    /**
     * 跳转到某个用户的Profile页面
     *
     * @param context
     */
    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean) {
        // equals is called on the cached user's id, so a cached user with a non-null id is
        // required. userProfileItemBean must also be non-null.
        if (CacheUtils.getInstance().getUserBean().getUsr_id().equals(userProfileItemBean.getUsr_id())) {
            //进入自己的Profile页面
            ActivityUtils.openPage(context, "MyProfile");
        } else {
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(userProfileItemBean.getUsername());
            itemBean.setUsr_id(userProfileItemBean.getUsr_id());
            itemBean.setPicture(userProfileItemBean.getPicture());
            itemBean.setGender(userProfileItemBean.getGender());

            Bundle bundle = new Bundle();
            // The bean passed in is stored under the key "user_profile" through putSerializable,
            // so it must be Serializable for the Bundle to carry it.
            bundle.putSerializable("user_profile", userProfileItemBean);
            ActivityUtils.openPage(context, "UserProfile", bundle);
        }
    }
}
