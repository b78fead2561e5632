/*
 * Feeds a grid from likeList, mapping positions 0 to 6 to likers and position 7, when it exists,
 * to the overflow cell. getCount, getItem and getView all use MAX_SHOWN, so they agree on which
 * position is the extra cell.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;

import java.util.List;

/**
 * Grid of likers under an activity: the avatars of the first 7, and when there are more, an
 * eighth cell with the number of the others (ActivityAdapter opens the full list from it).
 */
public class LikeAdapter extends BaseAdapter {

    private static final int MAX_SHOWN = 7;

    private Context mContext;

    private List<ActivityLikeBean> likeList;

    public LikeAdapter(Context context, List<ActivityLikeBean> likeList) {
        this.mContext = context;
        this.likeList = likeList;
    }

    @Override
    public int getCount() {
        // 10 likers give 8 cells, the last one reading "+3"; exactly 7 likers give 7 cells and no
        // overflow cell.
        return likeList.size() > MAX_SHOWN ? MAX_SHOWN + 1 : likeList.size();
    }

    @Override
    public Object getItem(int position) {
        // The overflow cell stands for no single liker, so it returns null.
        return position < MAX_SHOWN ? likeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_like, parent, false);
        }
        SimpleDraweeView ivLikeAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ivLikeAvatar);
        TextView tvLikeMore = (TextView) convertView.findViewById(R.id.tvLikeMore);
        // Each branch sets both views because a recycled view may come from the other kind of
        // cell.
        if (position < MAX_SHOWN) {
            ivLikeAvatar.setVisibility(View.VISIBLE);
            tvLikeMore.setVisibility(View.GONE);
            ActivityLikeBean likeBean = likeList.get(position);
            // Every liker must carry a user item, since the avatar reads gender and picture from
            // it.
            PhotoLoader.setUserAvatar(ivLikeAvatar, likeBean.getUser_item().getGender(), likeBean.getUser_item().getPicture());
        } else {
            ivLikeAvatar.setVisibility(View.GONE);
            tvLikeMore.setVisibility(View.VISIBLE);
            tvLikeMore.setText("+" + (likeList.size() - MAX_SHOWN));
        }
        return convertView;
    }
}
