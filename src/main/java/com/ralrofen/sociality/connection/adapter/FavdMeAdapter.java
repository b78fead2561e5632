/*
 * Binds a list of user profile beans into item_favd_me rows showing name, a day header, region,
 * age, a living-with line, avatar, an online dot, and wink and message buttons. The constructor
 * keeps the caller's list reference, so getItemCount and getItem read its current contents.
 * onBindViewHolder also writes a derived day string back into each bean with setTimeStr; showTime
 * and the next row compare against that string to decide whether a header shows. Wink taps flip
 * the bean's winked flag and hand the bean to XMPPUtils.wink. An optional OnItemClickLitener
 * receives row taps.
 */
package com.ralrofen.sociality.connection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrofen.sociality.connection.R;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavdMeAdapter extends RecyclerView.Adapter<FavdMeItemViewHolder> {
    Context context;
    List<UserProfileItemBean> listVisitorBean = new ArrayList();
    LayoutInflater mLayoutInflater;

    public FavdMeAdapter(Context context, List<UserProfileItemBean> listVisitorBean) {
        this.context = context;
        this.listVisitorBean = listVisitorBean;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Callback for row taps and long presses; it receives the position at tap time and the bean
     * captured when the row was bound.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position, UserProfileItemBean data);

        void onItemLongClick(View view, int position, UserProfileItemBean data);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Set this before rows are bound: onBindViewHolder attaches row listeners only when a listener
     * is already present.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public FavdMeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_favd_me, parent, false);
        FavdMeItemViewHolder favdMeItemViewHolder = new FavdMeItemViewHolder(rootView);
        return favdMeItemViewHolder;
    }

    @Override
    public void onBindViewHolder(final FavdMeItemViewHolder holder, final int position) {
        final UserProfileItemBean data = (UserProfileItemBean) getItem(position);
        holder.mTextViewUsername.setText(data.getUsername());

        // A bean with an org_date gets its weekday string from DateUtils.getWeekDay and may show a
        // header. A bean without one hides its header and copies the previous bean's string, so
        // the row after it compares against that same day and stays grouped.
        if (!TextUtils.isEmpty(data.getOrg_date())) {
            data.setTimeStr(DateUtils.getWeekDay(data.getOrg_date()));
            showTime(holder.mTextViewVisitTime, data, position);
        } else {
            if (position > 0) {
                data.setTimeStr(((UserProfileItemBean) getItem(position - 1)).getTimeStr());
            }
            holder.mTextViewVisitTime.setVisibility(View.GONE);
        }

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than taken from the bound value,
                    // which can be stale after items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos, data);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos, data);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        // The living-with line needs both the profile_living_with resource flag and a visible
        // profile. Disability values are joined with commas through the disability mustache data,
        // and an empty join hides the line.
        if(context.getResources().getBoolean(R.bool.profile_living_with) && !data.getProfileHidden()){
            holder.mTextViewLivingWith.setVisibility(View.VISIBLE);
            String dsb = MustacheManager.getInstance().getDisability().getMustacheDataAll(data.getDisability(),",","");
            if (TextUtils.isEmpty(dsb)){
                holder.mTextViewLivingWith.setVisibility(View.GONE);
            }
            holder.mTextViewLivingWith.setText("Living with: "+dsb);
        }else{
            holder.mTextViewLivingWith.setVisibility(View.GONE);
        }

        // A hidden profile reuses the age view to show the profile_hidden string, clears the
        // region, and hides the separator dot and the wink button.
        if (data.getProfileHidden()){
            holder.mTextViewRegion.setText("");
            holder.mTextViewAge.setText(context.getResources().getString(R.string.profile_hidden));
            holder.mTextViewAge.setVisibility(View.VISIBLE);
            holder.mTextViewDot.setVisibility(View.GONE);
            holder.mImageViewWink.setVisibility(View.GONE);

        }else {
            holder.mImageViewWink.setVisibility(View.VISIBLE);

            // 国家地区
            String address = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
            holder.mTextViewRegion.setText(address);
            holder.mTextViewRegion.setVisibility(View.VISIBLE);

            // 年龄
            holder.mTextViewAge.setText(data.getAge());
            holder.mTextViewAge.setVisibility(View.VISIBLE);
            holder.mTextViewDot.setVisibility(View.VISIBLE);

            // The region is hidden when both state and country are empty, whatever the city holds.
            if (TextUtils.isEmpty(data.getState())&& TextUtils.isEmpty(data.getCountry())){
                holder.mTextViewRegion.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(data.getAge())){
                holder.mTextViewAge.setVisibility(View.GONE);
            }
            // The dot stays unless state, country and age are all empty; for example, an age of 30
            // with no location keeps it visible.
            if (TextUtils.isEmpty(data.getState())&& TextUtils.isEmpty(data.getCountry()) && TextUtils.isEmpty(data.getAge())){
                holder.mTextViewDot.setVisibility(View.GONE);
            }
        }



        // 头像
        if(data.isPhotoHidden()){
            PhotoLoader.setDefaultAvatar(holder.mImageViewAvatar,data.getGender());
        }else {
            PhotoLoader.setUserAvatar(holder.mImageViewAvatar, data.getGender(), data.getPicture());
        }

        // The icon's selected state is reset from the bean on every bind, so a recycled row does
        // not keep the previous user's wink state.
        if (data.isWinked()) {
            holder.mImageViewWink.setSelected(true);
        } else {
            holder.mImageViewWink.setSelected(false);
        }

        // 发送wink
        holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user already winked at only gets a toast. Otherwise the flag and icon are set
                // at once and the heartbeat animation plays before the XMPP send.
                if (data.isWinked()) {
                    ToastUtils.textToast(context,R.string.Wink_once_a_week );
                } else {
                    data.setIsWinked();
                    holder.mImageViewWink.setSelected(true);
                    Animation animation = AnimationUtils.loadAnimation(context,
                            R.anim.heartbeat);
                    holder.mImageViewWink.startAnimation(animation);
                    //发送wink xmpp消息
                    XMPPUtils.wink(data, new Runnable() {
                        @Override
                        public void run() {
                            data.setUnWinked();
                            holder.mImageViewWink.setSelected(false);
                            UserprofileOpenProfileDialog userprofileOpenProfileDialog = new UserprofileOpenProfileDialog(context);
                            userprofileOpenProfileDialog.show();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            data.setUnWinked();
                            holder.mImageViewWink.setSelected(false);
                        }
                    },EventBus.getDefault());

                }

            }
        });

        // 发送消息
        holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 打开消息聊天界面，传入一些业务信息
                MessageUser mu = new MessageUser();
                mu.setUsername(data.getUsername());
                mu.setUserid(data.getUsr_id());
                // Gender becomes a string by concatenation, and the photo is set only when both
                // the picture object and its inner picture are non-null.
                mu.setGender("" + data.getGender());
                if (data.getPicture() != null && data.getPicture().getPicture() != null) {
                    mu.setPhoto(data.getPicture().getPicture());
                }

                Bundle b = new Bundle();
                b.putSerializable("messageUser", mu);
                // The MessageUser travels in the bundle under the key messageUser to the page
                // opened by the name MessageChat.
                ActivityUtils.openPage(context, "MessageChat", b);
            }
        });

        // 在线提示点
        if (data.getOnline().equals("1")) {
            showGreenPoint(holder.mImageViewAvatar, 1);
        } else {
            showGreenPoint(holder.mImageViewAvatar, 0);
        }
    }


    @Override
    public int getItemCount() {
        return listVisitorBean.size();
    }

    public Object getItem(int position) {
        return listVisitorBean.get(position);
    }

    /**
     * Shows the day header for the first row and for any row whose day differs from the row above.
     * For example, Monday, Monday, Tuesday shows headers on rows 0 and 2 only.
     */
    private void showTime(TextView mTextViewVisitTime, UserProfileItemBean data, int position) {
        mTextViewVisitTime.setText(data.getTimeStr());

        if (position == 0) {
            mTextViewVisitTime.setVisibility(View.VISIBLE);
        } else {
            if (data.getTimeStr().equals(((UserProfileItemBean) getItem(position - 1)).getTimeStr())) {
                mTextViewVisitTime.setVisibility(View.GONE);
            } else {
                mTextViewVisitTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置在线点
     * count==1 需要设置 0不需要
     *
     * @param targetView
     * @param count
     */
    private void showGreenPoint(View targetView, int count) {
        // The badge is cached in the avatar view's tag, so each avatar view creates it once and
        // later binds only show or hide it. That tag must hold nothing else.
        BadgeView badgeView = (BadgeView) targetView.getTag();

        if (badgeView == null) {
            badgeView = new BadgeView(context, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgeBackgroundColor(Color.rgb(105, 221, 135));
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(20, 13);
            badgeView.setTextSize(8);
        }

        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }

    }


}
