/*
 * Supplies the tabs and pages of a three-tab profile pager on an indicator view pager. getCount
 * sizes both the tabs and the pages from tabNames, getViewForTab builds each tab label, and
 * getFragmentForPage creates the fragment for each position. Callers must set the public
 * userProfileBean field before pages are created, because the first two pages receive it when they
 * are built. The photos tab's view is kept when it is built, so showPhotoRedpoint can later show
 * or hide a badge on it.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.fragment.MyProfileAboutFragment;
import com.ralrofen.sociality.myprofile.fragment.MyProfileDetailsFragment;
import com.ralrofen.sociality.myprofile.fragment.MyProfilePhotosFragment;
import com.ralrofen.sociality.myprofile.fragment.staff.MyProfilePhotosFragmentStaff;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class MyProfilePagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter implements IntentExtraDataKeyConfig {

    /**
     * String resource ids of the tab labels, in page order; the array length is the tab and page
     * count, so an added entry adds a position.
     */
    private int[] tabNames = {R.string.profile_Basics, R.string.Detail, R.string.Photos}; //每个fragment对应的tab名字
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Photos tab view, captured in getViewForTab at position 2; null until that tab has been
     * built.
     */
    private View tabPhoto;
    /**
     * Last value given to showPhotoRedpoint, read by displayPhotoRequestTips.
     */
    private boolean showPhotoRedPoint;
    public UserProfileBean userProfileBean;

    public MyProfilePagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        mContext=context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused as is; only a missing one is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_profile_tab_item, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        textView.setText(tabNames[position]);
        // Every tab but the last gets the regular background, and the last gets the side one; with
        // three tabs, positions 0 and 1 use tab_button_bg and 2 uses tab_button_bg_side.
        if (position < getCount() - 1) {
            textView.setBackgroundResource(R.drawable.tab_button_bg);
        } else {
            textView.setBackgroundResource(R.drawable.tab_button_bg_side);
        }
        // Keeps the photos tab so displayPhotoRequestTips can reach its badge view.
        if(2==position){
            tabPhoto=convertView;
        }
        return convertView;
    }

    private void displayPhotoRequestTips() {
        // When the tab hasn't been built yet, no view changes; only the stored flag holds the new
        // value.
        if (tabPhoto != null) {
            View tipsview = tabPhoto.findViewById(R.id.vBadgeView);
            if (showPhotoRedPoint) {
                tipsview.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space in the layout, so the tab contents don't shift
                // when it toggles.
                tipsview.setVisibility(View.INVISIBLE);
            }
            tabPhoto.postInvalidate();
        }
    }

    /**
     * Stores the flag first and then applies it to the photos tab, if one exists.
     */
    public void showPhotoRedpoint(boolean showPhotoRedPoint) {
        this.showPhotoRedPoint = showPhotoRedPoint;
        displayPhotoRequestTips();
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment page = null;
        // Any position not listed returns null.
        switch (position) {
            case 0:
                page = MyProfileAboutFragment.newInstance(userProfileBean);
                break;
            case 1:
                page = MyProfileDetailsFragment.newInstance(userProfileBean);
                break;
            case 2:
                // The boolean resource is_stuff_app decides the photos page: when true, the staff
                // fragment's instance is used; otherwise a new photos fragment is created.
                if (mContext.getResources().getBoolean(R.bool.is_stuff_app)) {
                    page = MyProfilePhotosFragmentStaff.getInstance();
                } else {
                    page = MyProfilePhotosFragment.newInstance();
                }
                break;
            case 3:
                // Builds the "Activity" page through CorePageManager, passing the cached user's id
                // and a flag that asks for the publish button.
                Bundle mbdl = new Bundle();
                mbdl.putString("activity_profile_id", CacheUtils.getInstance().getUserBean().getUsr_id());
                mbdl.putBoolean("is_show_publish_button", true);
                page = CorePageManager.getInstance().getPage("Activity", mbdl);
                break;
        }
        return page;
    }
}
