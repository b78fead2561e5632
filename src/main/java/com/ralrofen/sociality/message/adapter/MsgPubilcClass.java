/*
 * Static helpers shared by the chat row builders. `calculateShowTimeItem` decides which messages
 * display a timestamp and records them in one static map that every caller shares. `showContent`
 * decodes encoded text into a `TextView`. `HeadOnClickListener` opens the profile page of a chat
 * partner through `openUserProfileActivity` unless the message's sender is the support account.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.utils.HtmlEncode;
import com.ralrofen.sociality.lib.utils.TimeUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class MsgPubilcClass {

    /**
     * Static and never cleared here, so entries from earlier calls persist; every call returns
     * this same instance.
     */
    private static HashMap<Integer, Boolean> showTimeMap = new HashMap<>();

    /**
     * Messages are split into two tracks, those from me and those from others, and each track
     * keeps the time of its last shown stamp. The first message is always shown. A later message
     * is shown only if it is more than five minutes after its own track's last shown time and also
     * more than five minutes after the other track's. Example: others at 10:00 (shown), mine at
     * 10:03 (3 min from the other track, not shown, but it seeds my track), mine at 10:09 (6 and 9
     * min, shown).
     */
    public static HashMap<Integer, Boolean> calculateShowTimeItem(List<MessageBean> coll) {
        // A null list leaves the map unchanged.
        if (coll == null) {
            return showTimeMap;
        }

        long startTime = 0;
        long tempTime;
        long startTimeMine = 0;
        long tempMineTime = 0;
        long tempNormalTime = 0;
        long fiveMinutes = 5 * 60 * 1000;
        // Always `true`, so the map only ever receives `true` entries; hidden messages simply get
        // no entry.
        boolean isShowTime = true;

        for (int i = 0; i < coll.size(); i++) {
            MessageBean entity = coll.get(i);
            if (i == 0) {
                if (entity.getIsFromMe()) {
                    try {
                        startTimeMine = TimeUtils.getTimeMillis(entity.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tempMineTime = startTimeMine;
                } else {
                    try {
                        startTime = TimeUtils.getTimeMillis(entity.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tempNormalTime = startTime;
                }
                showTimeMap.put(entity.getId(), isShowTime);
            } else {
                try {
                    tempTime = TimeUtils.getTimeMillis(entity.getTime());
                } catch (ParseException e) {
                    // An unparsable time counts as 0, so it falls before any non-zero track start
                    // and is not shown.
                    tempTime = 0;
                    e.printStackTrace();
                }
                if (entity.getIsFromMe()) {
                    // The first message of this track after index 0 seeds its start. The equality
                    // test below lets that seeding message be shown when it is far enough from the
                    // other track.
                    if (startTimeMine == 0) {
                        startTimeMine = tempTime;
                        tempMineTime = startTimeMine;
                    }
                    if ((startTimeMine != 0 && tempTime - startTimeMine > fiveMinutes) || (startTimeMine != 0 && startTimeMine == tempTime)) {
                        if (tempTime - tempNormalTime > fiveMinutes) {
                            startTimeMine = tempTime;
                            showTimeMap.put(entity.getId(), isShowTime);
                            tempMineTime = startTimeMine;
                        }
                    }
                } else {
                    if (startTime == 0) {
                        startTime = tempTime;
                        tempNormalTime = startTime;
                    }
                    if (startTime != 0 && tempTime - startTime > fiveMinutes) {
                        if (tempTime - tempMineTime > fiveMinutes) {
                            startTime = tempTime;
                            showTimeMap.put(entity.getId(), isShowTime);
                            tempNormalTime = startTime;
                        }
                    }
                }
            }
        }
        return showTimeMap;

    }

    /**
     * A null string is shown as empty text.
     */
    public static void showContent(String str, TextView textView) {
        textView.setText(HtmlEncode.EncodeCesToChars(str == null ? "" : str));
    }

    public static class HeadOnClickListener implements View.OnClickListener {

        private Context context;
        private MessageBean entity;
        private MessageUser userinfo;
        private Boolean IsOpenPri;

        public HeadOnClickListener(MessageBean entity, Context context, MessageUser userInfoM, Boolean IsOpenPri) {
            this.entity = entity;
            this.context = context;
            this.userinfo = userInfoM;
            this.IsOpenPri = IsOpenPri;
        }

        @Override
        public void onClick(View v) {
            // The sender's username is compared case-insensitively to "support", and a null
            // username still opens the profile. The profile opened is `userinfo`, not the
            // message's sender.
            if (entity.getMessageUser().getUsername() == null || !"support".equals(entity.getMessageUser().getUsername().toLowerCase())) {
                openUserProfileActivity(context, userinfo, IsOpenPri);
            }
        }
    }

    private static void openUserProfileActivity(Context context, MessageUser userInfo, Boolean IsOpenPri) {
        if (userInfo != null) {
            Bundle bundle = new Bundle();
            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
            userProfileItemBean.setUsr_id("" + userInfo.getUserid());
            userProfileItemBean.setUsername(userInfo.getUsername());
            // Gender is parsed to an int and turned back into a string; null or empty becomes "0",
            // and a non-numeric value throws `NumberFormatException`.
            userProfileItemBean.setGender((userInfo.getGender() != null && !"".equals(userInfo.getGender()) ? Integer.parseInt(userInfo.getGender()) : 0) + "");
            userProfileItemBean.setCity(userInfo.getCity());
            userProfileItemBean.setState(userInfo.getState());
            userProfileItemBean.setCountry(userInfo.getCountry());
            bundle.putSerializable("user_profile", userProfileItemBean);
            // The page is opened by the name "UserProfile", with the bean passed under the key
            // "user_profile".
            CorePageManager.getInstance().openPage(context, "UserProfile", bundle);
        }
    }

}
