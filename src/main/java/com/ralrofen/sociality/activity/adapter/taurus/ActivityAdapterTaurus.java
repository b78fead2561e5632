/*
 * Supplies a two-tab pager whose tab labels come from string resources and whose pages come from
 * CorePageManager's "Activity" page, each built with a bundle of list filters.
 */
package com.ralrofen.sociality.activity.adapter.taurus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class ActivityAdapterTaurus extends IndicatorViewPager.IndicatorFragmentPagerAdapter implements IntentExtraDataKeyConfig {

    /**
     * Each entry is a string resource id; the array length sets the tab count through getCount.
     */
    private int[] tabNames = new int[]{R.string.activity_all,R.string.activity_luxury_show};
    private LayoutInflater inflater;
    public ActivityAdapterTaurus(Context context, FragmentManager fragmentManager){
        super(fragmentManager);
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses a recycled tab view when one is passed in and inflates a new one only otherwise.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_profile_pager_item, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        textView.setText(tabNames[position]);
        // Every tab but the last gets the regular background. With two tabs, position 0 gets
        // tab_button_bg and position 1 gets tab_button_bg_side.
        if(position<getCount()-1){
            textView.setBackgroundResource(R.drawable.tab_button_bg);
        }else{
            textView.setBackgroundResource(R.drawable.tab_button_bg_side);
        }
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        String[] activityType;
        Bundle bundle=new Bundle();
        // The gender filter comes from the cached user bean, so it follows whatever that cache
        // holds when the page is built.
        bundle.putString("activity_match_gender", CacheUtils.getInstance().getUserBean().getMatch_gender());
        bundle.putString("activity_time", "1m");
        // Page 0 filters on a set of type codes. Every other position filters on "21" alone, which
        // is also in page 0's set.
        if(position==0){
            activityType=new String[]{"2",
                    "11",
                    "12","21",
                    "31",
                    "46",
                    "47",
                    "53"};
        }else{
            activityType=new String[]{"21"};
        }
        // These keys are the ones ActivityFragment.initPageParam reads back as its request
        // filters.
        bundle.putStringArray("activity_type", activityType);
        return  CorePageManager.getInstance().getPage("Activity", bundle);
    }
}
