/*
 * Profile pager that keeps the base adapter's tabs and badge handling but creates a different page
 * at position 2. That page is always a new MyProfilePhotosFragmentTaurus, whatever the
 * is_stuff_app resource says. Every other position builds the same page as the base adapter.
 */
package com.ralrofen.sociality.myprofile.adapter.taurus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.myprofile.adapter.MyProfilePagerAdapter;
import com.ralrofen.sociality.myprofile.fragment.MyProfileAboutFragment;
import com.ralrofen.sociality.myprofile.fragment.MyProfileDetailsFragment;
import com.ralrofen.sociality.myprofile.fragment.taurus.MyProfilePhotosFragmentTaurus;

public class MyProfilePagerAdapterTaurus extends MyProfilePagerAdapter {

    public MyProfilePagerAdapterTaurus(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Reads the inherited userProfileBean when a page is created, so it must be set before the
        // pager asks for pages 0 and 1.
        Fragment page = null;
        // Any position not listed returns null, as in the base adapter.
        switch (position) {
            case 0:
                page = MyProfileAboutFragment.newInstance(userProfileBean);
                break;
            case 1:
                page = MyProfileDetailsFragment.newInstance(userProfileBean);
                break;
            case 2:
                // The only difference from the base class: no resource check, always this
                // fragment.
                page = MyProfilePhotosFragmentTaurus.newInstance();
                break;
            case 3:
                // Same "Activity" page as the base adapter, with the cached user's id and the
                // publish-button flag.
                Bundle mbdl = new Bundle();
                mbdl.putString("activity_profile_id", CacheUtils.getInstance().getUserBean().getUsr_id());
                mbdl.putBoolean("is_show_publish_button", true);
                page = CorePageManager.getInstance().getPage("Activity", mbdl);
                break;
        }
        return page;
    }
}
