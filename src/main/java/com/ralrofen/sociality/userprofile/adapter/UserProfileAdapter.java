/*
 * Supplies the tabs and pages of a user profile pager. Tab views show titles from string
 * resources. Pages come from a list holding a UserProfileFragment, a UserProfileDetailsFragment
 * and a page that CorePageManager looks up by name. The count follows tabNames, whose length a
 * boolean resource sets to two or three, and getFragmentForPage indexes the list at the same
 * positions.
 */
package com.ralrofen.sociality.userprofile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.UserProfileDetailsFragment;
import com.ralrofen.sociality.userprofile.fragment.UserProfileFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

public class UserProfileAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * These are string resource ids, not text; position i titles the page at mTabContents index i.
     */
    private int[] tabNames;// 标签标题
    private ArrayList<Fragment> mTabContents = null;// 分类内容页面
    private LayoutInflater inflater;// xml文档初始化

    public UserProfileAdapter(Context context, FragmentManager fragmentManager, UserProfileItemBean itemBean, UserProfileBean userProfileBean) {
        super(fragmentManager);

        inflater = LayoutInflater.from(context);// 传递Context实例化
        if (context.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item)){
            tabNames = new int[]{R.string.profile_tab_profile, R.string.Detail, R.string.Activity};
        }else {
            tabNames = new int[]{R.string.profile_tab_profile, R.string.Detail};
        }
        // The capacity is only a sizing hint; the list still receives three pages.
        mTabContents = new ArrayList<Fragment>(tabNames.length);
        mTabContents.add(UserProfileFragment.getInstance(userProfileBean,itemBean));
        mTabContents.add(new UserProfileDetailsFragment(userProfileBean));

        Bundle bundle = new Bundle();
        // The bundle is the only input passed to the looked-up page; its "activity_profile_id" key
        // carries this user's id.
        bundle.putString("activity_profile_id", itemBean.getUsr_id());//区分activity用户
        Fragment activity = CorePageManager.getInstance().getPage("Activity",bundle);

        mTabContents.add(activity);
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_profile_pager_item, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        textView.setText(tabNames[position]);

        // Every tab except the last uses tab_button_bg; with three tabs, positions 0 and 1 get it
        // and position 2 gets tab_button_bg_side.
        if (position < getCount() - 1) {
            textView.setBackgroundResource(R.drawable.tab_button_bg);
        } else {
            textView.setBackgroundResource(R.drawable.tab_button_bg_side);
        }

        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return mTabContents.get(position);
    }
}
