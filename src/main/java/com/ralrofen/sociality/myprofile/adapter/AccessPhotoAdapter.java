/*
 * RecyclerView adapter over a LinkedList of CommonArrayBean that the constructor's caller passes
 * in. Deletions, re-sorting and restores all change that same list. Binding fills the holder's
 * views, and subtitles mark where the pending and approved sections begin. The accept button sends
 * an approval (flag 1); on success it refreshes the activity, updates the local message-user
 * record and lowers the cached private-album count. A long press confirms a deletion, which
 * removes the row at once, keeps pending rows first and shifts AccessItem's shared header
 * position, then sends a rejection (flag 0) and re-adds the bean on error or failure.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.AccessPhotoActivity;
import com.ralrofen.sociality.myprofile.bean.CommonArrayBean;

import java.util.LinkedList;

public class AccessPhotoAdapter extends RecyclerView.Adapter<AccessItemHolder> {

    LayoutInflater mLayoutInflater;
    Context mContext;
    /**
     * The constructor stores the caller's list reference, so changes made here are visible to the
     * caller, and its size drives getItemCount.
     */
    LinkedList<CommonArrayBean> mListBean;
    /**
     * A single helper is reused for every approve and reject request from this adapter.
     */
    HttpHelper httpHelper = new HttpHelper();

    public AccessPhotoAdapter(Context context, LinkedList<CommonArrayBean> listBean) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListBean = listBean;
    }

    @Override
    public AccessItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_access_photo, parent, false);
        AccessItemHolder accessItemHolder = new AccessItemHolder(rootView);
        return accessItemHolder;
    }

    /**
     * Value sent as the "from" extra when opening the UserProfile page.
     */
    private final static int PROFILE_FROM_PROFILE = 1;
    int aprovedID=0;
    /**
     * Set when row 0 is pending, so that the first approved row bound after it gets the
     * "Authorised Access" header; it is then cleared. The header placement therefore depends on
     * the order in which rows are bound.
     */
    boolean isAccessRequest = false;
    @Override
    public void onBindViewHolder(AccessItemHolder holder,final int position) {
        final CommonArrayBean bean = mListBean.get(position);

        // Example with approved values 0, 0, 1: row 0 shows Request_Access and sets the flag; row
        // 1 is pending and hidden; row 2 is approved while the flag is set, so it shows the header
        // and clears the flag.
        if(position == 0 && bean.getApproved() == 0){
            isAccessRequest = true;
            holder.mTextViewSubTitle.setVisibility(View.VISIBLE);
            holder.mTextViewSubTitle.setText(R.string.Request_Access);
        }else if(position == 0 && bean.getApproved() == 1){
            holder.mTextViewSubTitle.setVisibility(View.VISIBLE);
            holder.mTextViewSubTitle.setText(R.string.Authorised_Access);
        }else if(isAccessRequest && bean.getApproved() == 1){
            isAccessRequest = false;
            aprovedID = position;
            holder.mTextViewSubTitle.setVisibility(View.VISIBLE);
            holder.mTextViewSubTitle.setText(R.string.Authorised_Access);
        }else{
            holder.mTextViewSubTitle.setVisibility(View.GONE);
        }
        aprovedID = bean.getApproved();

        PhotoLoader.setUserAvatar(holder.mImageViewAvatar, bean.getGender(),bean.getPicture());
        holder.mTextViewUsername.setText(bean.getUsername());

        if (mContext.getResources().getBoolean(R.bool.app_is_mm) && bean.getIncome_verify().equals("1")){
            holder.mImageViewLevel.setVisibility(View.VISIBLE);
        } else {
            holder.mImageViewLevel.setVisibility(View.GONE);
        }

        holder.mAcceptBtn.setEnabled(true);
        holder.mAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled while the request is in flight so that repeated taps don't send
                // duplicate approvals; onError and onFailure re-enable it, and after a success the
                // next bind re-enables it.
                v.setEnabled(false);
                // On success the context is cast to AccessPhotoActivity, so this adapter must be
                // created with that activity as its context.
                RequestHelper.approvePrivateAlbumRequest(httpHelper, bean.getUsr_id(), 1, new CustomRequestCallBack(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        ((AccessPhotoActivity) mContext).refreshData();
                        // If no local record exists for the user, one is created so that the
                        // approved flag can be stored.
                        DBDao dao = new DBDao(mContext);
                        MessageUser messageUser = dao.getMessageUser(bean.getUsr_id());
                        if ( messageUser == null ){
                            messageUser = new MessageUser();
                            messageUser.setUserid( bean.getUsr_id() );
                            dao.addMessageUser( messageUser );
                        }
                        messageUser.setApproved(1);

                        // The stored winked flag is read back and copied before the update, so
                        // approving keeps it.
                        MessageUser mMessageUser = dao.getMessageUser(messageUser.getUserid());
                        if (mMessageUser != null){
                            messageUser.setIswinked(mMessageUser.getIswinked());
                        }
                        dao.updateMessageUser(messageUser);
                        notifyDataSetChanged();

                        // The cached private-album count is lowered once per successful approval.
                        BaseApplication.getInstance().cache_noticeBean.reducePrivateAlbumCount();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        v.setEnabled(true);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Runs the base class's failure handling first, then re-enables the
                        // button.
                        super.onFailure(error, msg);
                        v.setEnabled(true);
                    }
                });
            }
        });

        if ( bean.getApproved() != 1){
            holder.mAcceptBtn.setVisibility(View.VISIBLE);
        }else {
            holder.mAcceptBtn.setVisibility(View.GONE);
        }

        // The address comes from StringFormatUtils and the date from TimeUtils.getDateFormat8,
        // unlike AccessItem, which builds both by hand.
        if ( TextUtils.isEmpty(bean.getCity()) &&
                TextUtils.isEmpty(bean.getCountry()) &&
                TextUtils.isEmpty(bean.getState()))
            holder.mTextViewAge.setText(mContext.getString(R.string.profile_hidden));
        else
            holder.mTextViewAge.setText(bean.getAge() + " · " + StringFormatUtils.getAddressString(bean.getCountry(),bean.getState(),bean.getCity()));
        if(!TextUtils.isEmpty(bean.getSent_date()))
            holder.mTextViewPhotoNum.setText(mContext.getString(R.string.Requested_on) + " " + TimeUtils.getDateFormat8(bean.getSent_date()));

        // Disability values are joined with a comma, and the resource default is given as the
        // fallback text.
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && bean.getDisability() != null){
            holder.mRelativeLayoutLivingWith.setVisibility(View.VISIBLE);
            String livingWith =  MustacheManager.getInstance().getDisability().getMustacheDataAll(bean.getDisability(),",",mContext.getResources().getString(R.string.browse_default_living_with_value));
            holder.mTextViewLivingWith.setText(mContext.getString(R.string.Living_With_T)+ " " + livingWith);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bean is read from the list at the position captured at bind time, when the
                // click happens.
                bundle.putSerializable("user_profile", mListBean.get(position));
                bundle.putInt("from", PROFILE_FROM_PROFILE);
                ActivityUtils.openPage(mContext, "UserProfile", bundle);
            }
        });

        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Captured before removal, so the bean can still be sent to the server and
                // re-added if the request fails.
                final CommonArrayBean data = mListBean.get(position);
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder().setMsg(R.string.This_access_request_will_be_deleted).
                        setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setPositiveButton(R.string.Delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // The row is removed before the server replies; the callbacks below
                            // undo this if the request does not succeed.
                            mListBean.remove(position);
                            // Keeps AccessItem's shared header position pointing at the same row
                            // once the rows above it move up by one.
                            if(position < AccessItem.getPositionNo()){
                                AccessItem.setPositionNo(AccessItem.getPositionNo() - 1);
                            }
                            // The list is sorted in place; the returned reference is the same
                            // list.
                            SortingBlist(mListBean);
                            notifyDataSetChanged();
                        BaseApplication.getInstance().cache_noticeBean.reducePrivateAlbumCount();

                            // Flag 0 rejects the request, where the accept button sends 1.
                            RequestHelper.approvePrivateAlbumRequest(httpHelper, "" + data.getUsr_id(), 0, new CustomRequestCallBack(mContext) {
                                @Override
                                public void onSuccess(String result) {
                                    DBDao dao = new DBDao(mContext);
                                    MessageUser messageUser = dao.getMessageUser(data.getUsr_id());
                                    // Unlike the approve path, no record is created here; only a
                                    // record that already exists gets the reject flag.
                                    if ( messageUser != null ){
                                        messageUser.setReject(1);
                                        MessageUser mMessageUser = dao.getMessageUser(messageUser.getUserid());
                                        if (mMessageUser != null){
                                            messageUser.setIswinked(mMessageUser.getIswinked());
                                        }
                                        dao.updateMessageUser( messageUser );
                                    }
                                    NewInfoBean.getInstance().enhanceRequested_private_album_count();
                                }

                                @Override
                                public void onError(ErrorBean errorBean) {
                                    // The bean is re-added at the end of the list, not at its old
                                    // position.
                                    mListBean.add(data);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    super.onFailure(error, msg);
                                    mListBean.add(data);
                                    notifyDataSetChanged();
                                }
                            });
                    }
                }).show();

                // Returning true consumes the long press, so the item's click listener does not
                // also fire.
                return true;
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    /**
     * Stable partition: rows with approved 0 come first, then all others, each group keeping its
     * order. For example, [A1, B0, C1, D0] becomes [B0, D0, A1, C1], and an empty list stays
     * empty.
     */
    private LinkedList<CommonArrayBean> SortingBlist(LinkedList<CommonArrayBean> Data){
        LinkedList<CommonArrayBean> Data1 = new LinkedList<CommonArrayBean>();
        LinkedList<CommonArrayBean> Data2 = new LinkedList<CommonArrayBean>();
        for(int i = 0;i<Data.size();i++){
            if(Data.get(i).getApproved() == 0){
                Data1.add(Data.get(i));
            }else{
                Data2.add(Data.get(i));
            }
        }
        Data.clear();
        Data.addAll(Data1);
        Data.addAll(Data2);
        return Data;
    }

}
