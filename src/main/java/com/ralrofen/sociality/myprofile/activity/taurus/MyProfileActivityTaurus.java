/*
 * Reuses the shared my-profile screen with its own layout. initPagerAdapter fills the inherited
 * pagerAdapter with the Taurus pager, and onClickEvent binds the header, edit row and upgrade
 * button ids to the parent's click handling.
 */
package com.ralrofen.sociality.myprofile.activity.taurus;

import android.view.View;

import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.myprofile.activity.MyProfileActivity;
import com.ralrofen.sociality.myprofile.adapter.taurus.MyProfilePagerAdapterTaurus;

@BindLayoutById(layoutId = "activity_my_profile")
public class MyProfileActivityTaurus extends MyProfileActivity {

    protected void initPagerAdapter() {
        pagerAdapter = new MyProfilePagerAdapterTaurus(getSupportFragmentManager(),  this);
    }

    /*********************
     *  click event
     ******************************/

    @Override
    @OnClickEvent(ids = {"header","edit_clicked_ll","btnUpgrade"})
    public void onClickEvent(View v) {
        super.onClickEvent(v);
    }

}
