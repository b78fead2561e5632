/*
 * A view that fills its parent, shows the upload-photo layout, sets the button's background from
 * the cached user's gender and opens the image selector page when the button or its text is
 * tapped. The constructor does all setup once, through initView.
 */
package com.ralrofen.sociality.letsmeet.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

public class LetsMeetUploadPhoto extends FrameLayout {

    /**
     * Filled by MasonViewUtils injection from the view whose id name is "upload_btn", so it is
     * null until initView has run inject.
     */
    @BindViewById(id = "upload_btn")
    private Button upload_btn;

    @BindViewById(id = "upload_tv")
    private TextView upload_tv;

    private Context mContext;

    public LetsMeetUploadPhoto(Context context) {
        super(context);

        this.mContext = context;
        initView();
    }

    private void initView() {
        FrameLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        // Inflation must come before injection so that the ids named in the annotations exist in
        // this view's children when inject runs.
        LayoutInflater.from(getContext()).inflate(R.layout.lets_meet_uploadphoto, LetsMeetUploadPhoto.this);
        MasonViewUtils.getInstance(getContext()).inject(this, this);

        UserBean userBean = CacheUtils.getInstance().getUserBean();
        // With no cached user the method stops here, and the button keeps whatever background the
        // layout gives it.
        if(userBean == null) {
            return;
        }

        // This is the fallback for a gender that none of the three checks accept. The checks run
        // in order, so if several returned true, the last match (couple) would win.
        int iconResID = R.drawable.main_avartar_failed;
        if(MustacheManager.getInstance().getGender().isMale(userBean.getGender())) {
            iconResID = R.drawable.letsmeet_addphoto_button;
        }
        if(MustacheManager.getInstance().getGender().isFemale(userBean.getGender())) {
            iconResID = R.drawable.letsmeet_addphoto_button_female;
        }
        if(MustacheManager.getInstance().getGender().isCouple(userBean.getGender())) {
            iconResID = R.drawable.letsmeet_addphoto_button_couple;
        }
        upload_btn.setBackgroundResource(iconResID);
    }

    /**
     * The id test repeats the annotation's ids, so a click from any other view that reaches this
     * method does nothing.
     */
    @OnClickEvent(ids = {"upload_btn", "upload_tv"})
    private void onClick(View view) {
        int id = view.getId();
        if(id == R.id.upload_btn || id == R.id.upload_tv) {
            Bundle bundle = new Bundle();
            // 36 tells the image selector that it was opened from this page
            bundle.putInt("ImageSelectorCallFrom", 36);
            ActivityUtils.openPage(getContext(), "ImageSelector", bundle);
        }
    }

}
