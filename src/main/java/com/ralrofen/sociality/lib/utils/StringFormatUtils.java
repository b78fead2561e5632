/*
 * Builds display text for the UI: location strings, masked usernames, English birthday text, a
 * one-line summary and headline for the cached logged-in user, and a weight range. Several methods
 * read the current user from CacheUtils, so they depend on that user bean being cached.
 */
package com.ralrofen.sociality.lib.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串格式化工具类
 */
public class StringFormatUtils {
    /**
     * 连接并格式化地址字符串
     *
     * @return String 连接并格式化好的地址字符串
     */
    public static String getAddressString(String country, String state, String city) {
        // Starts with "city, " and then the state, each skipped only when null, not when empty.
        String address = "";
        address += (city != null) ? city + ", " : "";
        address += (state != null) ? state + "" : "";
        UserBean userBean = CacheUtils.getInstance().getUserBean();
        // 城市和州都为空时直接使用国家名
        if ("U.S.".equals(country)) {
            address += address.isEmpty() ? country : ((userBean != null && userBean.getCountry_name() != null && userBean.getCountry_name().equals("United States")) ? "" : ", " + country);
        } else if ("U.K.".equals(country)) {
            address += address.isEmpty() ? country : ((userBean != null && userBean.getCountry_name() != null && userBean.getCountry_name().equals("United Kingdom")) ? "" : ", " + country);
        } else {
            // For other countries, the country is also left off when it is null or empty.
            address += address.isEmpty() ? country : ((userBean != null && userBean.getCountry_name() != null && userBean.getCountry_name().equals(country)) || TextUtils.isEmpty(country) ? "" : ", " + country);
        }
        return address;
    }

    /**
     * 隐藏UserName的中间字符
     *
     * @return String 隐藏后的username
     */
    public static String hideUserName(String username) {
        // Keeps the first and last characters and puts stars in between. The star count is length
        // - 3, so "abcdef" becomes "a***f" and "abc" becomes "ac". A username shorter than 3
        // characters makes substring throw.
        String substring = username.substring(1,
                username.length() - 2);
        StringBuffer stringBufferTemp = new StringBuffer();
        for (int i = 0; i < substring
                .length(); i++) {
            stringBufferTemp.append("*");
        }
        char firstLetter = username.charAt(0);
        char lastLetter = username.charAt(username
                .length() - 1);
        StringBuffer stringBufferUserName = new StringBuffer();
        stringBufferUserName.append(firstLetter);
        stringBufferUserName
                .append(stringBufferTemp
                        .toString());
        stringBufferUserName.append(lastLetter);
        return stringBufferUserName.toString();
    }

    public static String catBirthdayText(int year, int month, int day, String format) {
        String birthdayText = null;
        // The "yyyy-M-d" pattern accepts one- or two-digit months and days. Without a format,
        // 1990, 3, 5 gives "Mar 5, 1990"; month names are always English. If parsing fails, the
        // trace is printed and null is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");//设置日期格式
        try {
            String text = (year + "-" + month + "-" + day);
            Date date = sdf.parse(text);
            if (TextUtils.isEmpty(format)) {
                format = "MMM d, yyyy";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            birthdayText = simpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return birthdayText;
    }

    /**
     * 地址信息字符串拼接（用标点进行分割）
     *
     * @param country
     * @param state
     * @param city
     * @return
     */
    public static String getFullAddressString(String country, String state, String city) {
        String address = "";
        // Null or empty parts are skipped. City "", state "Ohio" and country "U.S." give "Ohio,
        // U.S.", while a state alone gives "Ohio, " with the separator left in.
        address += (!TextUtils.isEmpty(city)) ? city + ", " : "";
        address += (!TextUtils.isEmpty(state)) ? state + ", " : "";
        address += (!TextUtils.isEmpty(country)) ? country : "";
        return address;
    }

    /**
     * 获取我的基本信息（age，gender，relationship，location）
     *
     * @return
     */
    public static String getMyBaseInfoString() {
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        UserBean userBean = CacheUtils.getInstance().getUserBean();
        StringBuilder stringBuilder = new StringBuilder();
        // The age fields go through Integer.parseInt, so they must be numeric strings, and the
        // cached user bean must be non-null.
        String age = Utils.calculateAge(Integer.parseInt(userBean.getAge_year()), Integer.parseInt(userBean.getAge_month()), Integer.parseInt(userBean.getAge_day())) + "";
        String gender = mMustacheManager.getGender().getData(userBean.getGender(), "");
        String relationship = "";
        UserProfileBean userProfileBean = userBean.getUserProfileBean();
        // Only the profile bean is null-checked; getAbout() creates an empty section when missing.
        if (userProfileBean != null && userProfileBean.getAbout().getRelationship_status() != null) {
            String key = userProfileBean.getAbout().getRelationship_status();
            relationship = mMustacheManager.getRelationshipStatus().getData(key, "");
        }
        stringBuilder.append(age);
        stringBuilder.append(!TextUtils.isEmpty(gender) ? ", " + gender : "");
        // A relationship status key of "64" is kept out of the text even when it maps to a label.
        stringBuilder.append(!TextUtils.isEmpty(relationship) && !"64".equals(userProfileBean.getAbout().getRelationship_status()) ? ", " + relationship : "");
        String addressString = StringFormatUtils.getFullAddressString(userBean.getCountry_name(), userBean.getState_name(), userBean.getCity_name());
        // The result reads "age, gender, relationship | address". Each part after age is dropped
        // when empty, so the age is always present.
        stringBuilder.append(!TextUtils.isEmpty(addressString) ? " | " + addressString : "");
        return stringBuilder.toString();
    }

    /**
     * 获取我的个人简介headline
     *
     * @return
     */
    public static String getMyHeadline() {
        // Each step of the chain is null-checked, and an empty headline counts as missing, so the
        // result is never null.
        boolean userProfileBeanNotNull = CacheUtils.getInstance().getUserBean().getUserProfileBean() != null
                && CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout() != null
                && !TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout().getHeadline());
        return userProfileBeanNotNull ? CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout().getHeadline() : "";
    }

    /**
     * 返回给用户看的体重描述
     *
     * @param min_weight
     * @param max_weight
     * @return
     */
    public static String getWeightBeautifulText(@NonNull int min_weight, @NonNull int max_weight) {
        // For example, 120 and 180 give "120lb to 180lb".
        String weight = min_weight + "lb to " + max_weight + "lb";
        return weight;
    }
}
