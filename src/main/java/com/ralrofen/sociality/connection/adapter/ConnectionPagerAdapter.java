/*
 * Feeds an indicator-backed view pager from a list of fragments and builds a text tab for each
 * page, each with a hidden badge that callers can toggle later. getViewForTab inflates or reuses a
 * tab view and caches its TextView in a ViewHolder kept in the view's tag. It labels the tab from
 * tabNames by position and records a BadgeView for that position in mbadges. showPhotoRedpoint
 * looks that badge up, so the tab for a position must be built before its badge is toggled.
 */
package com.ralrofen.sociality.connection.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.connection.R;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<Fragment> mFragmentsList;
    private Map<Integer, BadgeView> mbadges;
    private Context context;

    private LayoutInflater inflater;
    /**
     * String resource ids for the tab labels, indexed by page position.
     */
    private int[] tabNames = {R.string.connection_visitor,R.string.connection_winked_at_me,R.string.connection_favdme,R.string.connection_favorite};

    public ConnectionPagerAdapter(FragmentManager fm, Context context,List<Fragment> mFragmentsList) {
        super(fm);
        this.context = context;
        this.mFragmentsList = mFragmentsList;
        mbadges = new HashMap<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mFragmentsList == null ? 0 : mFragmentsList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_profile_pager_item, container, false);
        }
        ViewHolder viewHolder = null;
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.containerView = convertView;
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.textView.setText(tabNames[position]);
        // Every tab but the one at getCount()-1 gets the normal background, so with four fragments
        // positions 0 to 2 use tab_button_bg and position 3 uses tab_button_bg_side.
        if (position< getCount()-1) {
            viewHolder.textView.setBackgroundResource(R.drawable.tab_button_bg);
        } else {
            viewHolder.textView.setBackgroundResource(R.drawable.tab_button_bg_side);
        }

        if(mbadges.size() <= mFragmentsList.size()){
            BadgeView badgeView = new BadgeView(container.getContext(), viewHolder.textView);
            badgeView.setHeight(20);
            badgeView.setWidth(20);
            badgeView.setBadgeMargin(30);
            // Badges start hidden and are keyed by position, so building the tab for the same
            // position again replaces the stored badge.
            badgeView.hide();
            mbadges.put(position , badgeView);
        }else{
            BadgeView badgeView = (BadgeView) mbadges.get(position);
            badgeView.hide();
        }
        return convertView;
    }

    public void showPhotoRedpoint(int position , boolean isShow) {
        // 越界
        if(position < 0 || position >= mFragmentsList.size()){
            return ;
        }

        BadgeView badgeView = (BadgeView) mbadges.get(position);
        if(isShow){
            badgeView.show();
        }else{
            badgeView.hide();
        }
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return mFragmentsList == null ? null : mFragmentsList.get(position);
    }



    private class ViewHolder {
        private View containerView;
        private TextView textView;
    }
}
