/*
 * Binds user profile summaries into RecyclerView rows, always using the golden variant of the
 * favourites row layout. Each bind fills the avatar, name, an age-and-location line, picture count
 * and an optional living-with line. It then wires the wink, message and row click actions. Rows
 * are grouped under day headers: each dated row stores a weekday string on its bean, and a header
 * shows only where that string differs from the previous row's. The list is read by position and
 * can be replaced with setListBean.
 */
package com.ralrofen.sociality.letsmeet.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LetsmeetLastRoundAdapter extends RecyclerView.Adapter<LetsmeetMatchesItemViewHolder> {

    BaseFragment fragment;
    Context mContext;
    /**
     * Separator placed between age and location: the dot string with one space on each side.
     */
    String DOT;
    LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> mListBean;

    public LetsmeetLastRoundAdapter(Context context, List<UserProfileItemBean> bean) {
        super();
        mContext = context;
        mListBean = bean;
        mLayoutInflater = LayoutInflater.from(mContext);
        DOT = " " + mContext.getResources().getString(R.string.dot) + " ";
    }

    @Override
    public LetsmeetMatchesItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.favorite_list_item_view, parent, false);
        LetsmeetMatchesItemViewHolder matchesItemViewHolder = new LetsmeetMatchesItemViewHolder(rootView);
        return matchesItemViewHolder;
    }

    /**
     * Replaces the list without notifying; the caller must trigger a refresh for the change to
     * show.
     */
    public void setListBean(List<UserProfileItemBean> bean) {
        mListBean = bean;
    }

    @Override
    public void onBindViewHolder(final LetsmeetMatchesItemViewHolder holder, final int position) {

        final UserProfileItemBean data = mListBean.get(position);
        holder.mHeadImg.setTag(position);
        holder.mLinearLayoutPhoto.setVisibility(View.GONE);
        PhotoLoader.setUserAvatar(holder.mHeadImg, data.getGender(), data.getPicture());

        // Every row uses the golden layout; the standard one is made invisible but keeps its
        // space.
        holder.mLinearLayoutGolden.setVisibility(View.VISIBLE);
        holder.mLinearLayoutStandard.setVisibility(View.INVISIBLE);
        if (mContext.getResources().getBoolean(R.bool.app_is_mm)
                && "1".equals(mListBean.get(position).getIncome_verify())) {
            holder.mIconImgGolden.setVisibility(View.VISIBLE);
        } else {
            holder.mIconImgGolden.setVisibility(View.GONE);
        }
        holder.mBasicInfoTextGolden.setText(mListBean.get(position)
                .getUsername());

        if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getCountry()) && !CacheUtils.getInstance().getUserBean().getCountry().equals("-1")) {
            MustacheData.getDataItem(mContext, 1001, CacheUtils.getInstance().getUserBean().getCountry() + "");
        }
        StringBuilder stringBuilder = new StringBuilder();
        String address;
        // The address comes from the shared formatter, given country, state and city.
        address = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
        stringBuilder.append(address);
        // Hidden profiles show a fixed notice. Otherwise the line stays blank unless both age and
        // address are present, and then it reads age, DOT, address.
        if (data.getProfileHidden())
            holder.mBasicInfo2TextGolden.setText(R.string.Connection_profile_hidden);
        else if (TextUtils.isEmpty(mListBean.get(position).getAge()) || TextUtils.isEmpty(stringBuilder.toString()))
            holder.mBasicInfo2TextGolden.setText("");
        else
            holder.mBasicInfo2TextGolden.setText(mListBean.get(position).getAge() + DOT
                    + stringBuilder.toString());
        holder.mPhotoTextGolden.setText(mListBean.get(position).getNumberofpictures());
        // The living-with line needs the profile_living_with flag and a visible profile. The
        // user's disability values are joined with commas, and the line is hidden when the result
        // is empty.
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && !data.getProfileHidden()) {
            holder.mLivingWithText.setVisibility(View.VISIBLE);
            String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAll(
                    data.getDisability(),
                    ",", "");
            if (TextUtils.isEmpty(livingWith)) {
                holder.mLivingWithText.setVisibility(View.GONE);
            }
            holder.mLivingWithText.setText("Living with:" + livingWith);
        } else {
            holder.mLivingWithText.setVisibility(View.GONE);
        }
        // The wink button is hidden for hidden profiles. Its selected state mirrors the bean's
        // winked flag and is set on every bind, since holders are recycled.
        if(data.getProfileHidden())
            holder.mImageViewWink.setVisibility(View.GONE);
        else
            holder.mImageViewWink.setVisibility(View.VISIBLE);
        if (data.isWinked())
            holder.mImageViewWink.setSelected(true);
        else
            holder.mImageViewWink.setSelected(false);
        holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Winking an already winked user only shows a toast.
                if (data.isWinked()) {
                    ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                    return;
                }
                // Marks the wink and animates right away, before the send. The two runnables
                // passed to XMPPUtils.wink both undo that mark, and the first one also opens the
                // open-profile dialog.
                data.setIsWinked();
                holder.mImageViewWink.setSelected(true);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
                holder.mImageViewWink.startAnimation(animation);
                XMPPUtils.wink(data, new Runnable() {
                    @Override
                    public void run() {
                        data.setUnWinked();
                        holder.mImageViewWink.setSelected(false);
                        UserprofileOpenProfileDialog userprofileOpenProfileDialog = new UserprofileOpenProfileDialog(mContext);
                        userprofileOpenProfileDialog.show();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        data.setUnWinked();
                        holder.mImageViewWink.setSelected(false);
                    }
                }, EventBus.getDefault());
            }
        });

        holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a chat target from this row's user and opens the MessageChat page with
                // it. The photo is copied only when both picture levels are non-null.
                MessageUser messageUser = new MessageUser();
                messageUser.setUsername(data.getUsername());
                messageUser.setUserid(data.getUsr_id());
                messageUser.setGender(data.getGender()+"");
                if(data.getPicture() != null && data.getPicture().getPicture() != null) {
                    messageUser.setPhoto(data.getPicture().getPicture());
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageUser", messageUser);
                ActivityUtils.openPage(mContext, "MessageChat", bundle);
            }
        });

        // Runs after the hidden-profile check, so the app_show_wink flag hides the button whatever
        // the profile state.
        if (!mContext.getResources().getBoolean(R.bool.app_show_wink)) {
            holder.mImageViewWink.setVisibility(View.GONE);
        }

        // Dated rows get a weekday label. An undated row copies the previous row's label, as set
        // when that row was bound, so the next dated row still compares against it. For example,
        // with rows Mon, undated, Mon, the middle row takes Mon and the third row's header stays
        // hidden.
        if (!TextUtils.isEmpty(data.getAdded_date())) {
            data.setTimeStr(DateUtils.getWeekDay(data.getAdded_date()));
            showTime(holder.mMatchTime, data, position);
        } else {
            if (position > 0) {
                data.setTimeStr(mListBean.get(position - 1).getTimeStr());
            }
            holder.mMatchTime.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps. Opens the UserProfile page with this row's bean
                // passed as Serializable, and with isFromLetsmeet set to false.
                if (!Utils.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_profile", (Serializable) mListBean.get(position));
                    bundle.putBoolean("isFromLetsmeet", false);
                    ActivityUtils.openPage(mContext, "UserProfile", bundle);
                }

            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public UserProfileItemBean getItem(int index) {
        return mListBean.get(index);
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    /**
     * The header shows on the first row or when its label differs from the previous row's; for
     * example Mon, Mon, Tue shows headers on rows 0 and 2 only.
     */
    private void showTime(TextView mTextViewVisitTime, UserProfileItemBean data, int position) {
        mTextViewVisitTime.setText(data.getTimeStr());
        if (position == 0 || !data.getTimeStr().equals(getItem(position - 1).getTimeStr())) {
            mTextViewVisitTime.setVisibility(View.VISIBLE);
        } else {
            mTextViewVisitTime.setVisibility(View.GONE);
        }
    }
}
