/*
 * Binds one access-request row from a CommonArrayBean into an item_access_photo layout: a section
 * subtitle, avatar, name, level badge, an age and region line, the request date and an accept
 * button. Callers use the three-argument initViews, which looks up every view through the holder
 * into fields and then calls setViews. The subtitle choice depends on the row position, the
 * approved value of the row this instance bound just before (aprovedID), and the static
 * positionNo, which is shared by every instance and shifted by AccessPhotoAdapter when a row is
 * deleted. Accept clicks are forwarded unchanged to the OnAcceptClickListener given at
 * construction.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.pullview.adapter.AdapterItem;
import com.am.pullview.adapter.AdapterModel;
import com.am.pullview.adapter.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.bean.CommonArrayBean;

public class AccessItem implements AdapterItem {

    private OnAcceptClickListener onAcceptClickListener;
    Context mContext;

    TextView mTextViewSubTitle;
    LinearLayout mLinearLayoutMainView;

    SimpleDraweeView mImageViewAvatar;
    TextView mTextViewUsername;

    ImageView mImageViewLevel;

    TextView mTextViewAge;
    TextView mTextViewPhotoNum;
    ImageView mImageviewPhotoIcon;
    ViewGroup mAcceptBtn;


    /**
     * Approved value of the last bean this instance bound; setViews compares the next bean against
     * it to find where pending rows end and approved rows begin. Starts at 0.
     */
    int aprovedID = 0;
    /**
     * Position where a later "Authorised Access" header was placed; 0 means no position has been
     * recorded yet. Static, so every AccessItem reads and writes the same value.
     */
    private static int positionNo = 0;
    public AccessItem(Context context,OnAcceptClickListener onAcceptClickListener) {
        this.mContext = context;
        this.onAcceptClickListener = onAcceptClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_access_photo;
    }

    @Override
    public void initViews(ViewHolder viewHolder, AdapterModel model, int position) {
    }

    /**
     * The view fields are overwritten on each call, so the instance only ever holds the views of
     * the row it bound most recently.
     */
    public void initViews(ViewHolder viewHolder, final CommonArrayBean profileItemBean,final int position) {

        mTextViewSubTitle = (TextView) viewHolder.getView(R.id.textview_sub_title);
        mLinearLayoutMainView = (LinearLayout) viewHolder.getView(R.id.main_view);

        mImageViewAvatar = (SimpleDraweeView) viewHolder.getView(R.id.imageView_avatar);

        mTextViewUsername = (TextView) viewHolder.getView(R.id.textview_username);
        mImageViewLevel = (ImageView) viewHolder.getView(R.id.imageview_level);
        mTextViewAge = (TextView) viewHolder.getView(R.id.textview_age);
        mTextViewPhotoNum = (TextView) viewHolder.getView(R.id.textview_photo_num);
        mImageviewPhotoIcon = (ImageView) viewHolder.getView(R.id.imageview_photo_icon);
        mAcceptBtn = (ViewGroup) viewHolder.getView(R.id.access_btn);

        setViews(profileItemBean,position);

    }

    public static int getPositionNo() {
        return positionNo;
    }

    public static void setPositionNo(int positionNo) {
        AccessItem.positionNo = positionNo;
    }

    private void setViews(final CommonArrayBean bean,final int position) {
        // Example with approved values 0, 0, 1, 1 bound in order: row 0 gets Request_Access; row 1
        // matches aprovedID 0 and is hidden; row 2 differs, so the header is shown and positionNo
        // becomes 2; row 3 is neither 0 nor 2 and is hidden.
        if(position == 0 && bean.getApproved() == 0){
            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewSubTitle.setText(R.string.Request_Access);
        }else if(position == 0 ){
            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewSubTitle.setText(R.string.Authorised_Access);
        }else{
            if(getPositionNo() == 0){
                if(aprovedID != bean.getApproved()){
                    mTextViewSubTitle.setVisibility(View.VISIBLE);
                    mTextViewSubTitle.setText(R.string.Authorised_Access);
                    setPositionNo(position);
                }else{
                    mTextViewSubTitle.setVisibility(View.GONE);
                }
            }else if(getPositionNo() == position){
                mTextViewSubTitle.setVisibility(View.VISIBLE);
                mTextViewSubTitle.setText(R.string.Authorised_Access);
                setPositionNo(position);
            }else{
                mTextViewSubTitle.setVisibility(View.GONE);
            }
        }
        // Recorded only after the subtitle has been chosen, so the next row compares against this
        // one.
        aprovedID = bean.getApproved();

        PhotoLoader.setUserAvatar(mImageViewAvatar, bean.getGender(),bean.getPicture());
        mTextViewUsername.setText(bean.getUsername());

        // equals is called on the income value, so it must be non-null whenever the app_is_mm flag
        // is true.
        if (mContext.getResources().getBoolean(R.bool.app_is_mm) && bean.getIncome_verify().equals("1")){
            mImageViewLevel.setVisibility(View.VISIBLE);
        } else {
            mImageViewLevel.setVisibility(View.GONE);
        }

        String tempRegion;
        // City is preferred over state, and the country always follows. For example, city "A" and
        // country "B" give "A, B"; with no city and no state the country stands alone.
        if (bean.getCity() == null)
            if (bean.getState() == null)
                tempRegion =  bean.getCountry();
            else
                tempRegion = bean.getState() + ", " + bean.getCountry();
        else
            tempRegion = bean.getCity() + ", " + bean.getCountry();

        // Re-enabled on every bind; the click is forwarded with the position captured at bind
        // time.
        mAcceptBtn.setEnabled(true);
        mAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptClickListener.onAcceptClick(v,position,bean);
            }
        });
        // The button is shown for any approved value other than 1.
        if ( bean.getApproved() != 1){
            mAcceptBtn.setVisibility(View.VISIBLE);
        }else {
            mAcceptBtn.setVisibility(View.GONE);
        }
        // The profile_hidden text replaces age and region only when all three region fields are
        // empty.
        if ( TextUtils.isEmpty(bean.getCity()) &&
                TextUtils.isEmpty(bean.getCountry()) &&
                TextUtils.isEmpty(bean.getState()))
            mTextViewAge.setText(mContext.getString(R.string.profile_hidden));
        else
            mTextViewAge.setText(bean.getAge() + "· " + tempRegion);
        // Without a sent date, the text is left as it already was.
        if(!TextUtils.isEmpty(bean.getSent_date()))
            mTextViewPhotoNum.setText(mContext.getString(R.string.Requested_on) + " " + bean.getSent_date());

    }

    public interface OnAcceptClickListener {
        /**
         * Callers receive a CommonArrayBean through this UserProfileItemBean parameter, so
         * CommonArrayBean must be assignable to that type.
         */
        void onAcceptClick(View v, int position,UserProfileItemBean bean);
    }
}
