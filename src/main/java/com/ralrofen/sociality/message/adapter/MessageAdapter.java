/*
 * Binds a list of MessageUser to item_message rows. Each bind fills the name, avatar, last
 * message, time and unread badge, and attaches click and long-click listeners that pass the row's
 * item to an optional OnItemSelectListener. The list is held by reference and its size and items
 * are read live on every call. A caller that changes it must therefore notify the adapter itself.
 */
package com.ralrofen.sociality.message.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.List;

/**
 * Rows of the conversation list: the user, the last message, its time and the unread count. The
 * adapter reads the caller's list directly.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Needed by getUnReadNum when the badge is bound, and by the inflater.
     */
    private FragmentActivity context;
    private List<MessageUser> mListBean;
    private LayoutInflater mInflater;
    /**
     * Optional. While it is null, clicks and long clicks on rows do nothing.
     */
    private OnItemSelectListener mOnItemSelectListener;

    public interface OnItemSelectListener {
        void onItemClick(MessageUser item);

        void onItemLongClick(MessageUser item);
    }

    public MessageAdapter(FragmentActivity context, List<MessageUser> listBean) {
        this.context = context;
        this.mListBean = listBean;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Can be set or replaced after rows are bound, because the row listeners read this field when
     * the click happens.
     */
    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(mInflater.inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The item is captured as final here, so the listeners attached below refer to this row's
        // current item. A recycled view gets new listeners on every bind, so it never reports its
        // previous item.
        final MessageUser item = mListBean.get(position);
        holder.mUsername.setText(item.getUsername());
        PhotoLoader.setUserAvatar(holder.mAvatar, item.getGender(), item.getPhoto());
        MsgPubilcClass.showContent(item.getBody(), holder.mBody);
        try {
            // A null time and a time that TimeUtils cannot parse both leave the field empty
            // instead of keeping text from a recycled row.
            holder.mTime.setText(item.getTime() == null ? "" : TimeUtils.transformTimeInside(item.getTime()));
        } catch (ParseException e) {
            holder.mTime.setText("");
        }
        // The badge shows only for a count above zero, for example 3 shows "3". With 0 it is
        // hidden, though the text is still set.
        int unread = item.getUnReadNum(context);
        holder.mUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.mUnread.setText(String.valueOf(unread));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemClick(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemLongClick(item);
                }
                // Returning true consumes the long press, so Android does not also deliver a click
                // for the same touch.
                return true;
            }
        });
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding doesn't search the
     * layout again.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mAvatar;
        TextView mUsername, mTime, mBody, mUnread;

        MessageViewHolder(View view) {
            super(view);
            mAvatar = (SimpleDraweeView) view.findViewById(R.id.message_item_avatar);
            mUsername = (TextView) view.findViewById(R.id.message_item_username);
            mTime = (TextView) view.findViewById(R.id.message_item_time);
            mBody = (TextView) view.findViewById(R.id.message_item_body);
            mUnread = (TextView) view.findViewById(R.id.message_item_unread);
        }
    }
}
