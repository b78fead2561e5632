/*
 * Fills list rows with user profile summaries: avatar, name, location and, for a golden viewer,
 * age and picture count. Each row's child lookups are done once and reused through a ViewHolder
 * kept in the view tag. On every bind the adapter reads from the cache whether the viewing user is
 * golden. That decides which of the row's two layouts is shown and which text fields get filled.
 */
package com.ralrofen.sociality.letsmeet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.List;

public class FavoriteItemAdapter extends BaseAdapter {
    /**
     * The backing list is held by reference, not copied; changes to it show only after the adapter
     * is refreshed.
     */
    private List<UserProfileItemBean> mListBean;
    private Context mContext;

    public FavoriteItemAdapter(Context context, List<UserProfileItemBean> bean) {
        super();
        mContext = context;
        mListBean = bean;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is the row count.
        return mListBean.size();
    }

    @Override
    public Object getItem(int index) {
        return mListBean.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        // The views of both the golden and the standard layout are looked up, since the golden
        // flag can change while recycled views are still in use.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.favorite_list_item_view, null);
            holder = new ViewHolder();
            holder.mHeadImg = (SimpleDraweeView) view
                    .findViewById(R.id.favorite_item_head_img);
            holder.mLinearLayoutGolden = (LinearLayout) view.findViewById(R.id.linearlayout_golden);
            holder.mLinearLayoutStandard = (LinearLayout) view.findViewById(R.id.linearlayout_standard);
            holder.mLinearLayoutPhoto = (LinearLayout) view.findViewById(R.id.linearlayout_photo);
            holder.mBasicInfoTextGolden = (TextView) view
                    .findViewById(R.id.favorite_item_basicinfo_text_golden);
            holder.mBasicInfo2TextGolden = (TextView) view
                    .findViewById(R.id.favorite_item_basicinfo2_text_golden);

            holder.mIconImgVerified = (ImageView) view
                    .findViewById(R.id.favorite_item_icon_img_golden);
            holder.mPhotoTextGolden = (TextView) view
                    .findViewById(R.id.favorite_item_photonum_text);
            holder.mBasicInfoText = (TextView) view
                    .findViewById(R.id.favorite_item_basicinfo_text);
            holder.mBasicInfo2Text = (TextView) view
                    .findViewById(R.id.favorite_item_basicinfo2_text);
            holder.mDiamondIconImg = (ImageView) view
                    .findViewById(R.id.favorite_item_icon_img);

            // The holder is stored in the tag so a recycled view skips the lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        UserProfileItemBean data = (UserProfileItemBean) getItem(position);
        PhotoLoader.setUserAvatar(holder.mHeadImg, data.getGender(), data.getPicture());

        holder.mHeadImg.setTag(position);
        // The photo strip is always hidden, and this is reset on every bind because the view may
        // be recycled.
        holder.mLinearLayoutPhoto.setVisibility(View.GONE);
        // The golden check is made per row from the cached current user. INVISIBLE, unlike GONE,
        // keeps the hidden layout's space in the row.
        if (CacheUtils.getInstance().getUserBean().isGolden()) {
            holder.mLinearLayoutGolden.setVisibility(View.VISIBLE);
            holder.mLinearLayoutStandard.setVisibility(View.INVISIBLE);
            // The verified icon shows only when the app_is_mm flag is set and the user's income
            // verify value is exactly "1".
            if (mContext.getResources().getBoolean(R.bool.app_is_mm)
                    && "1".equals(mListBean.get(position).getIncome_verify())) {
                holder.mIconImgVerified.setVisibility(View.VISIBLE);
            } else {
                holder.mIconImgVerified.setVisibility(View.GONE);
            }
            holder.mBasicInfoTextGolden.setText(mListBean.get(position)
                    .getUsername());
        } else {
            holder.mBasicInfoText.setTag(position);
            holder.mLinearLayoutGolden.setVisibility(View.INVISIBLE);
            holder.mLinearLayoutStandard.setVisibility(View.VISIBLE);
            // Standard rows use the same rule, but for the diamond icon.
            if (mContext.getResources().getBoolean(R.bool.app_is_mm)
                    && "1".equals(mListBean.get(position).getIncome_verify())) {
                holder.mDiamondIconImg.setVisibility(View.VISIBLE);
            } else {
                holder.mDiamondIconImg.setVisibility(View.GONE);
            }
        }

        // Builds the location text. It uses the city followed by country, or by state if there is
        // no country. With no city it uses the state, plus the country if present. With neither,
        // it uses the country alone. For example, city Austin, no country and state TX gives
        // "Austin, TX".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mListBean.get(position).getCity())) {
            stringBuilder.append(mListBean.get(position).getCity());
            if (!TextUtils.isEmpty(mListBean.get(position).getCountry())) {
                stringBuilder.append(", "
                        + mListBean.get(position).getCountry());
            } else {
                stringBuilder.append(", "
                        + mListBean.get(position).getState());
            }
        } else if (!TextUtils.isEmpty(mListBean.get(position).getState())) {
            stringBuilder.append(mListBean.get(position).getState());
            if (!TextUtils.isEmpty(mListBean.get(position).getCountry())) {
                stringBuilder.append(", "
                        + mListBean.get(position).getCountry());
            }
        } else {
            stringBuilder.append(mListBean.get(position).getCountry());
        }
        // Golden rows put the age first, for example "30, Austin, TX", and also show the picture
        // count; standard rows show the location only.
        if (CacheUtils.getInstance().getUserBean().isGolden()) {
            holder.mBasicInfo2TextGolden.setText(mListBean.get(position).getAge() + ", "
                    + stringBuilder.toString());
            holder.mPhotoTextGolden.setText(mListBean.get(position).getNumberofpictures());

        } else
            holder.mBasicInfo2Text.setText(stringBuilder.toString());


        return view;
    }

    /**
     * Holds the child views of one row, with fields for both layouts, all looked up once when the
     * row is inflated.
     */
    private class ViewHolder {
        SimpleDraweeView mHeadImg;
        LinearLayout mLinearLayoutGolden, mLinearLayoutStandard;
        ImageView mDiamondIconImg, mIconImgVerified;
        TextView mBasicInfoText, mBasicInfoTextGolden;
        TextView mBasicInfo2Text, mBasicInfo2TextGolden;
        TextView mPhotoTextGolden;
        LinearLayout mLinearLayoutPhoto;
    }
}
