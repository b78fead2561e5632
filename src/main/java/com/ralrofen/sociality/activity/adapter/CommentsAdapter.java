/*
 * Builds each comment row as one styled text in which the name is both coloured and clickable.
 * getItemCount caps the rows at limitCount, so a preview can show only the first few comments
 * while the list behind it stays whole.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.view.NoLineSpan;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.utils.IntentUtils;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;

import java.util.List;

/**
 * Comments under an activity: the first limitCount of the list, each as the commenter's name
 * (tap opens the profile) followed by the text, with the date below when isShowDate is set.
 * The activity itself is taken for the callers' sake; the rows need only the comments.
 */
public class CommentsAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private List<ActivityCommentBean> commentsList;

    private int limitCount;

    private boolean isShowDate;

    public CommentsAdapter(Context context, ActivityItemBean activityItemBean, List<ActivityCommentBean> commentsList,
                           int limitCount, boolean isShowDate) {
        this.mContext = context;
        this.commentsList = commentsList;
        this.limitCount = limitCount;
        this.isShowDate = isShowDate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_activity_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final ActivityCommentBean commentBean = commentsList.get(position);
        // A missing name becomes empty, so both spans cover no characters and the row shows just
        // the comment after two spaces.
        String name = commentBean.getUsername() == null ? "" : commentBean.getUsername();

        // The spans below cover indexes 0 to name.length(), which is the name only; for "Ann" and
        // "hi" the text is "Ann  hi" and the spans end at index 3.
        SpannableString text = new SpannableString(name + "  " + commentBean.getComment());
        text.setSpan(new NoLineSpan() {
            @Override
            public void onClick(View widget) {
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsr_id(commentBean.getUsr_id());
                itemBean.setUsername(commentBean.getUsername());
                // Gender and picture are copied only when the comment carries its user item;
                // otherwise the profile page gets only the id and name.
                if (commentBean.getUser_item() != null) {
                    itemBean.setGender(commentBean.getUser_item().getGender());
                    itemBean.setPicture(commentBean.getUser_item().getPicture());
                }
                IntentUtils.toUserProfile(mContext, itemBean);
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_theme)), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvComment.setText(text);
        // LinkMovementMethod passes taps on the text to the clickable name span; without it the
        // span would be drawn but its onClick would never run.
        holder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());

        if (isShowDate) {
            // Both branches set visibility because holders are reused between rows.
            holder.tvCommentDate.setVisibility(View.VISIBLE);
            holder.tvCommentDate.setText(commentBean.getDate());
        } else {
            holder.tvCommentDate.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 12 comments with a limitCount of 3 show 3 rows, and 2 comments show 2 rows. A
        // limitCount of zero or less shows none.
        return Math.min(commentsList.size(), limitCount);
    }

    class ViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "tvCommentDate")
        public TextView tvCommentDate;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
