/*
 * Binds a caller-owned list of UserProfileItemBean to rows inflated from item_block_list, and
 * forwards row clicks and long clicks by position to one optional listener. The view holder looks
 * up the avatar, name and info views once. Each bind then fills those views from the bean at that
 * position and sets fresh click handlers.
 */
package com.ralrofen.sociality.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.setting.R;

import java.util.List;

/**
 * Rows of the blocked-users list: avatar, username, age and region. The list is the caller's;
 * it notifies after changing it.
 */
public class BlockAdapter extends RecyclerView.Adapter<BlockAdapter.BlockViewHolder> {

    /**
     * Receives the adapter position of the touched row, which is an index into the list passed to
     * the constructor.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        /**
         * The value returned here becomes the long-click result, so returning true consumes the
         * event.
         */
        boolean onItemLongClick(int position);
    }

    private Context mContext;
    /**
     * getItemCount and every bind read this same reference, so its size and order must match what
     * the adapter was last notified of.
     */
    private List<UserProfileItemBean> mList;
    /**
     * Null until setOnRecyclerViewListener is called. Both click handlers read it at click time,
     * so a listener set after binding still receives clicks.
     */
    private OnRecyclerViewListener mOnRecyclerViewListener;

    public BlockAdapter(Context context, List<UserProfileItemBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_block_list, parent, false);
        return new BlockViewHolder(view);
    }

    /**
     * The listeners get the position in the list (a wrapping list view may show rows of its own
     * before it), so they are set again on every bind.
     */
    @Override
    public void onBindViewHolder(BlockViewHolder holder, final int position) {
        UserProfileItemBean bean = mList.get(position);
        PhotoLoader.setUserAvatar(holder.mAvatar, bean.getGender(), bean.getPicture());
        holder.mUsername.setText(bean.getUsername());
        String address = StringFormatUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());
        // Without an age the line is only the address; with one it is the age, two spaces, then
        // the address, e.g. age 28 gives "28  " followed by the address text.
        holder.mInfo.setText(bean.getAge() == null ? address : bean.getAge() + "  " + address);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRecyclerViewListener != null) {
                    mOnRecyclerViewListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener this returns false, so the long press is left unconsumed.
                return mOnRecyclerViewListener != null && mOnRecyclerViewListener.onItemLongClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; the views are found once per created row
     * and reused on every rebind.
     */
    static class BlockViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mAvatar;
        TextView mUsername;
        TextView mInfo;

        BlockViewHolder(View itemView) {
            super(itemView);
            mAvatar = (SimpleDraweeView) itemView.findViewById(R.id.block_item_avatar);
            mUsername = (TextView) itemView.findViewById(R.id.block_item_username);
            mInfo = (TextView) itemView.findViewById(R.id.block_item_info);
        }
    }
}
