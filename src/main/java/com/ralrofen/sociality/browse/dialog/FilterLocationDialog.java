/*
 * Shows a location filter with three modes and writes each choice straight into the FilterBean
 * passed to the constructor. The modes are Anywhere (location type 0), a country/state/city region
 * (type 1) and a distance radius (type 2). The bean is changed in place, so anyone holding the
 * same reference sees every selection. The constructor inflates the layout and calls initView,
 * which wires the views, then initParams, which rebuilds the on-screen state from the bean's
 * current values, and then initDialog, which builds the country picker. The state and city pickers
 * are rebuilt on every tap. Both the distance mode and a distance choice check GPS first.
 */
package com.ralrofen.sociality.browse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.sociality.browse.R;
import com.ralrofen.sociality.browse.adapter.SelectItemAdapter;
import com.ralrofen.sociality.lib.adapter.SelectPickerItemAdapter;
import com.ralrofen.sociality.lib.bean.FilterBean;
import com.ralrofen.sociality.lib.manager.SelectPickerManager;
import com.ralrofen.sociality.lib.mustache.MustacheBean;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.widget.BeautifulSelectionItem;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;

import java.util.Map;

/**
 * One listener handles every tappable view. onClick tells them apart by view id, so a new
 * clickable view needs its own branch there.
 */
public class FilterLocationDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    /**
     * Shared with the caller and never copied; every handler below writes into it directly.
     */
    FilterBean filterBean;

    ImageButton mImageButtonBack;
    ImageButton mImageButtonOK;
    /**
     * Reused as the state picker's data when the country is unset at tap time. It may hold the
     * list with or without the extra all-states item, depending on which code filled it last.
     */
    private MustacheBean[] mMustacheBeanStateList;
    /**
     * Filled by getCity with -1 (initParams, state choice) or with 0 (city tap); the city picker
     * shows whichever was stored last if the state is unset.
     */
    private MustacheBean[] mMustacheBeanCityList;

    BeautifulSelectionItem mLinearLayoutAnywhere;
    BeautifulSelectionItem mLinearLayoutRegion;
    BeautifulSelectionItem mLinearLayoutDistanceWith;
    ListView mListViewDistance;
    TextView mTextViewDistanceTitle;

    BeautifulTextview mBeautifulTextviewCountry;
    BeautifulTextview mBeautifulTextviewState;
    BeautifulTextview mBeautifulTextviewCity;
    LinearLayout mLinearLayoutRegionDetails;

    TextView mTextViewDialogTitle;
    /**
     * Built once in initDialog, while the state and city pickers are recreated on each tap.
     */
    Dialog mDialogSelectCountry;
    Dialog mDialogSelectState;
    Dialog mDialogSelectCity;

    public FilterLocationDialog(Context context, FilterBean filterBean) {
        this(context, filterBean, R.style.universal_dialog);
    }

    public FilterLocationDialog(Context context, FilterBean filterBean, int themeResId) {
        super(context, themeResId);
        mContext = context;
        this.filterBean = filterBean;
        // Must run before initView, because findViewById needs the inflated layout.
        setContentView(R.layout.dialog_location);
        initView();
    }

    private void initView(){
        mImageButtonBack = (ImageButton) findViewById(R.id.imgbutton_back);
        mImageButtonBack.setOnClickListener(this);
        mImageButtonOK = (ImageButton) findViewById(R.id.imgbutton_ok);
        // Every selection takes effect the moment it is made, so no confirm button is shown.
        mImageButtonOK.setVisibility(View.GONE);
        mTextViewDialogTitle = (TextView) findViewById(R.id.textView_actionbar_title);
        mTextViewDialogTitle.setText(R.string.Location);

        mLinearLayoutAnywhere = (BeautifulSelectionItem) findViewById(R.id.selectionitem_anywhere);
        mLinearLayoutAnywhere.setOnClickListener(this);
        mLinearLayoutRegion = (BeautifulSelectionItem) findViewById(R.id.selectionitem_region);
        mLinearLayoutRegion.setOnClickListener(this);
        mLinearLayoutDistanceWith = (BeautifulSelectionItem) findViewById(R.id.selectionitem_distance_within);
        mLinearLayoutDistanceWith.setOnClickListener(this);
        mListViewDistance = (ListView) findViewById(R.id.listview_distance);
        mListViewDistance.setVisibility(View.GONE);
        mLinearLayoutRegionDetails = (LinearLayout) findViewById(R.id.linearlayout_region_details);
        mLinearLayoutRegionDetails.setVisibility(View.GONE);
        mBeautifulTextviewCountry = (BeautifulTextview) findViewById(R.id.textview_country);
        mBeautifulTextviewCountry.setOnClickListener(this);
        mBeautifulTextviewState = (BeautifulTextview) findViewById(R.id.textview_state);
        mBeautifulTextviewState.setOnClickListener(this);
        mBeautifulTextviewCity = (BeautifulTextview) findViewById(R.id.textview_city);
        mBeautifulTextviewCity.setOnClickListener(this);
        mTextViewDistanceTitle = (TextView) findViewById(R.id.textview_distance_title);

        // initParams may click the Anywhere item, so all listeners and views must already be bound
        // by this point.
        initParams();
        initDialog();
    }

    private void initParams(){

        // The list is backed by the cached distance entries; the bean's current location key is
        // passed as the last argument.
        SelectItemAdapter adapter = new SelectItemAdapter(mContext,
                MustacheManager.getInstance().getDistance().getCacheDataList(),
                new SelectItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(Map.Entry<String, String> data) {
                        // A distance choice clears all region fields. The entry key is stored as
                        // both location and radius, and the value as the display text.
                        filterBean.setCountry(null);
                        filterBean.setCountryItem(null);
                        filterBean.setState(null);
                        filterBean.setStateItem(null);
                        filterBean.setCityItem(null);
                        filterBean.setLocationType(2);
                        filterBean.setLocation(data.getKey());
                        filterBean.setLocationItem(data.getValue());
                        filterBean.setRadius(data.getKey());

                        // With GPS off, the user is prompted to enable it and the callback does
                        // nothing. The choice is already written to the bean, but the dialog stays
                        // open.
                        if(!Utils.isGPSOpen(mContext)){
                            Utils.openGPS(mContext, new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }else{
                            FilterLocationDialog.this.cancel();
                        }

                    }
                },
                filterBean.getLocation());
        mListViewDistance.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mLinearLayoutDistanceWith.setVisibility(View.VISIBLE);

        // Restore rules: with no location, a saved country restores region mode and no country
        // falls back to Anywhere. With a location and no country, distance mode is restored. With
        // both set, no mode is highlighted.
        if("".equals(filterBean.getLocation())||filterBean.getLocation()==null){
            if(!"".equals(filterBean.getCountry())&&filterBean.getCountry()!=null) {
                //specific region
                mLinearLayoutRegionDetails.setVisibility(View.VISIBLE);
                mLinearLayoutRegion.selected();
                // The country name is looked up in the same 1001 data set that the country picker
                // lists.
                mBeautifulTextviewCountry.showContent(MustacheData.getDataItem(mContext, 1001, filterBean.getCountry()));
                mBeautifulTextviewState.setVisibility(View.VISIBLE);
                // No saved state shows the "All states" label, but only if the country actually
                // has states; otherwise the state row is hidden.
                if ("".equals(filterBean.getState())||filterBean.getState()==null) {
                    mMustacheBeanStateList = MustacheData.getState(filterBean.getCountry(), mContext);
                    if (mMustacheBeanStateList != null && mMustacheBeanStateList.length != 0) {
                        mBeautifulTextviewState.showContent(getContext().getString(R.string.All_states));
                    }else{
                        mBeautifulTextviewState.resetContent();
                        mBeautifulTextviewState.setVisibility(View.GONE);
                    }
                }else {
                    // A saved state key is turned back into its display name through the country's
                    // state list, and the city row becomes available.
                    mBeautifulTextviewState.showContent(MustacheData.getStateItem(MustacheData.getState(filterBean.getCountry(), mContext), filterBean.getState()));
                    mBeautifulTextviewCity.setVisibility(View.VISIBLE);
                    // Only the city's display text is stored in the bean (there is no city key),
                    // so it is shown as is.
                    if (!TextUtils.isEmpty(filterBean.getCityItem())) {
                        mBeautifulTextviewCity.showContent(filterBean.getCityItem());
                    } else {
                        mMustacheBeanCityList = MustacheData.getCity(filterBean.getState(), mContext, -1);
                        if (mMustacheBeanCityList != null && mMustacheBeanCityList.length != 0) {
                            mBeautifulTextviewCity.showContent(getContext().getString(R.string.All_cities));
                        }else{
                            mBeautifulTextviewCity.setVisibility(View.GONE);
                        }
                    }
                }
            }else {
                // Runs the same handler as a user tap, including its reset of the bean's location
                // fields.
                mLinearLayoutAnywhere.performClick();
            }
        }else if("".equals(filterBean.getCountry())||filterBean.getCountry()==null){
            mListViewDistance.setVisibility(View.VISIBLE);
            mTextViewDistanceTitle.setVisibility(View.VISIBLE);
            mLinearLayoutDistanceWith.selected();
        }
    }

    /**
     * Clears all three modes before one is selected. The distance title is made INVISIBLE, so it
     * keeps its space, while the other panels are GONE.
     */
    private void unSelectedAll() {
        mLinearLayoutAnywhere.unSelected();
        mLinearLayoutRegion.unSelected();
        mLinearLayoutDistanceWith.unSelected();
        mListViewDistance.setVisibility(View.GONE);
        mTextViewDistanceTitle.setVisibility(View.INVISIBLE);
        mLinearLayoutRegionDetails.setVisibility(View.GONE);
    }

    private void initDialog() {
        // Built with the full country list and an empty preselected key.
        mDialogSelectCountry = SelectPickerManager
                .createDialogNoConfirmButton(
                        mContext,
                        R.string.Country,
                        MustacheData.getData(mContext,
                                1001),
                        "",
                        null,
                        new SelectPickerItemAdapter.ChooseItem() {

                            @Override
                            public void chooseItem(MustacheBean data) {
                                // Picking a country clears any distance location, but it leaves
                                // the radius and location type as they were.
                                filterBean.setLocationItem(null);
                                filterBean.setLocation(null);
                                mBeautifulTextviewCountry.showContent(data.getValue());
                                filterBean.setCountry(data.getKey());
                                filterBean.setCountryItem(data.getValue());
                                filterBean.setState(null);
                                filterBean.setStateItem(null);
                                // State and city fall back to their "all" labels, because a new
                                // country invalidates both.
                                mBeautifulTextviewState.showContent(getContext().getString(R.string.All_states));
                                filterBean.setCityItem(null);
                                mBeautifulTextviewCity.showContent(getContext().getString(R.string.All_cities));
                                mMustacheBeanStateList = MustacheData.getState(data.getKey(), mContext);
                                // The state row appears only if the new country has states. The
                                // city row stays hidden until a state is chosen.
                                if (mMustacheBeanStateList != null && mMustacheBeanStateList.length != 0) {
                                    mBeautifulTextviewState.setVisibility(View.VISIBLE);
                                } else {
                                    mBeautifulTextviewState.setVisibility(View.GONE);
                                }
                                mBeautifulTextviewCity.setVisibility(View.GONE);
                            }

                        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids with no branch are ignored.
        int id = view.getId();
        if (id == R.id.imgbutton_back) {
            cancel();
        } else if (id == R.id.selectionitem_anywhere) {
            unSelectedAll();
            mLinearLayoutAnywhere.selected();
            //设置location
            filterBean.setCountry(null);
            filterBean.setCountryItem(null);
            filterBean.setState(null);
            filterBean.setStateItem(null);
            filterBean.setCityItem(null);
            filterBean.setLocationType(0);
            filterBean.setLocation(null);
            filterBean.setLocationItem(null);
            cancel();
        } else if (id == R.id.selectionitem_region) {
            unSelectedAll();
            // Region mode only sets type 1 and reveals the detail rows. Any country, state or city
            // already in the bean is kept.
            mLinearLayoutRegion.selected();
            mLinearLayoutRegionDetails.setVisibility(View.VISIBLE);
            filterBean.setLocationType(1);
        } else if (id == R.id.selectionitem_distance_within) {
            // Distance mode is entered only with GPS on; otherwise the user is just prompted and
            // nothing changes. Entering the mode sets type 2, but the location itself is set only
            // when a list entry is chosen.
            if(!Utils.isGPSOpen(mContext)){
                Utils.openGPS(mContext, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }else{
                unSelectedAll();
                mLinearLayoutDistanceWith.selected();
                mListViewDistance.setVisibility(View.VISIBLE);
                mTextViewDistanceTitle.setVisibility(View.VISIBLE);
                filterBean.setLocationType(2);
            }
        } else if (id == R.id.textview_country) {
            //选择国家
            mDialogSelectCountry.show();
        } else if (id == R.id.textview_state) {
            //选择省
            if (!"".equals(filterBean.getCountry()) && filterBean.getCountry() != null) {
                // This list includes an "all states" entry. If no country is set, the previously
                // cached list is passed on instead.
                mMustacheBeanStateList = MustacheData.getStateWithAllStatesItem(filterBean.getCountry(), mContext);
            }
            // Recreated on each tap so that the current state key is preselected.
            mDialogSelectState = SelectPickerManager
                    .createDialogNoConfirmButton(
                            mContext,
                            R.string.State,
                            mMustacheBeanStateList,
                            filterBean.getState(),
                            null,
                            new SelectPickerItemAdapter.ChooseItem() {

                                @Override
                                public void chooseItem(MustacheBean data) {
                                    mBeautifulTextviewState.showContent(data.getValue());
                                    // A new state resets the city to "All cities" and reloads the
                                    // city list to decide whether the city row is shown.
                                    filterBean.setState(data.getKey());
                                    filterBean.setStateItem(data.getValue());
                                    mMustacheBeanCityList = MustacheData.getCity(filterBean.getState(), mContext, -1);
                                    filterBean.setCityItem(null);
                                    mBeautifulTextviewCity.showContent(getContext().getString(R.string.All_cities));
                                    if (mMustacheBeanCityList != null && mMustacheBeanCityList.length != 0) {
                                    mBeautifulTextviewCity.setVisibility(View.VISIBLE);
                                    } else {
                                        mBeautifulTextviewCity.setVisibility(View.GONE);
                                    }
                                }

                            });
            mDialogSelectState.show();
        } else if (id == R.id.textview_city) {
            if (!"".equals(filterBean.getState()) && filterBean.getState() != null) {
                // Reloads the cities with 0 as the third argument, unlike the -1 used elsewhere,
                // but only when a state is set.
                mMustacheBeanCityList = MustacheData.getCity(filterBean.getState(), mContext, 0);
            }
            // The preselection is passed as display text (the fifth argument) rather than as a
            // key, because only the city's text is kept.
            mDialogSelectCity = SelectPickerManager
                    .createDialogNoConfirmButton(
                            mContext,
                            R.string.City,
                            mMustacheBeanCityList,
                            null,
                            filterBean.getCityItem(),
                            new SelectPickerItemAdapter.ChooseItem() {

                                @Override
                                public void chooseItem(MustacheBean data) {
                                    mBeautifulTextviewCity.showContent(data.getValue());
                                    // The city is recorded only as display text; no key is written
                                    // to the bean.
                                    filterBean.setCityItem(data.getValue());
                                }

                            });
            mDialogSelectCity.show();
        }
    }

}
