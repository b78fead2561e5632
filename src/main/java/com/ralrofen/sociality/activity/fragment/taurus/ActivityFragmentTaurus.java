/*
 * Shows a tabbed pager of activity pages and reacts to app-wide EventBus events while the fragment
 * lives. viewCreated links the tab indicator to the pager and registers for events, and onDestroy
 * unregisters. A menu "add" action opens the image selector with arguments chosen by the current
 * tab. A photo-upload event carrying either call-from code set here shows a success toast.
 */
package com.ralrofen.sociality.activity.fragment.taurus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.taurus.ActivityAdapterTaurus;
import com.ralrofen.sociality.lib.activity.ImageSelectorActivity;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.MainInterfaceMenuItemActionEvent;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityFragmentTaurus extends BaseFragment {

    /**
     * Created in viewCreated; onAddActivityEvent reads its current item to learn which tab is
     * showing.
     */
    private IndicatorViewPager indicatorViewPager;

    @BindViewById(id = "vpContent")
    private ViewPager vpContent;
    @BindViewById(id = "mFixedIndicatorView")
    private Indicator mmFixedIndicatorView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activity_taurus, container, false);
        return v;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        //EventBus
        EventBus.getDefault().register(this);
        // The indicator and pager must be tied together before the adapter is set, so that tab
        // titles and pages come from the same adapter.
        indicatorViewPager = new IndicatorViewPager(mmFixedIndicatorView, vpContent);
        indicatorViewPager.setAdapter(new ActivityAdapterTaurus(getActivity(), getChildFragmentManager()));

        // Keeps up to two offscreen pages alive, so nearby tabs are not rebuilt on every swipe.
        indicatorViewPager.setPageOffscreenLimit(2);
        // Starts on the first tab, jumping there without a scroll animation.
        indicatorViewPager.setCurrentItem(0, false);

        mmFixedIndicatorView.setScrollBar(new ColorBar(getActivity(), getResources().getColor(R.color.text_theme), 7));
    }

    @Subscribe
    public void onAddActivityEvent(MainInterfaceMenuItemActionEvent event) {
        if (event != null) {
            // Page index 1 is treated as the luxury-show tab and every other index takes the
            // default branch. In the default branch the selector gets choice 3 only when the
            // app_support_luxury_show resource flag is true.
            if (event.action.equals("action_add_action")) {
                boolean isLuxuryShow = indicatorViewPager.getCurrentItem() == 1;
                Bundle bundle = new Bundle();
                if (isLuxuryShow) {
                    bundle.putInt("ImageSelectorCallFrom", 49);
                    bundle.putInt("ImageSelectorCallFromArgs", 9);
                } else {
                    boolean support_luxury_show = getContext().getResources().getBoolean(R.bool.app_support_luxury_show);
                    if (support_luxury_show) {
                        bundle.putInt("ImageSelectorCHOICE", 3);
                    }
                    bundle.putInt("ImageSelectorCallFrom", 65541);
                    bundle.putBoolean("extra_can_edit_photo", true);
                }
                // The call-from values 49 and 65541 placed in the bundle are the same codes
                // onPhotoUploaded matches to decide whether to show its toast.
                ActivityUtils.switchActivity(mContext, ImageSelectorActivity.class, bundle, 131072);
            }
            if (event.action.equals("action_show_activity_notification")) {
                openPage("ActivityNotification");
            }
        }
    }

    @Subscribe
    public void onPhotoUploaded(CropedServiceEvent event) {
        // Only uploads tagged with one of the two call-from codes this fragment sends produce the
        // toast; events with any other code are ignored.
        if (event.code == 65541
                || event.code == 49) {
            ToastUtils.textToast(getActivity(), getActivity().getResources().getString(R.string.activity_update_status_success));
        }
    }

    @Override
    public void onDestroy() {
        // Balances the register call in viewCreated; without it EventBus would keep a reference to
        // the destroyed fragment and go on delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
