/*
 * Runs a dialog in which the user walks down a region tree, from countries to states to cities,
 * with each level shown as a list page in a ViewPager. The pages live in pageList, which
 * PageAdapter renders. Each page carries a keyed tag, either the first bean of its list or the
 * zip-code marker, and onPageSelected and onDataPicked read it to tell what kind of page it is.
 * Tapping a row in DataViewHolder records the choice, trims the deeper pages, then either opens
 * the next level or reports the pick to mListener and dismisses. For a few countries the next page
 * is a zip-code form, and its value is checked with the server before the pick is reported.
 */
package com.ralrofen.sociality.lib.mustache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.MustacheCountry;
import com.ralrofen.sociality.lib.mustache.country.BaseBean;
import com.ralrofen.sociality.lib.mustache.country.CityBean;
import com.ralrofen.sociality.lib.mustache.country.CountryBean;
import com.ralrofen.sociality.lib.mustache.country.StateBean;
import com.ralrofen.sociality.lib.mustache.listener.OnRegionPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;
import com.ralrofen.sociality.lib.widget.BeautifulEdittextParent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 确切的说是个地区选择器
 */
public class CountryPickDialog extends DialogFragment implements ViewPager.OnPageChangeListener {
    /**
     * Keyed-tag value that marks the zip-code page; a list page carries a bean instead, so the
     * tag's type alone tells the two apart.
     */
    private static final String TAG_ZIP_CODE = "zipCode";

    /**
     * Bundle keys read back in onViewCreated; the three region values are IDs that MustacheCountry
     * resolves into beans.
     */
    public static final String ARG_SELECTED_COUNTRY = "arg_selected_country";
    public static final String ARG_SELECTED_STATE = "arg_selected_state";
    public static final String ARG_SELECTED_CITY = "arg_selected_city";
    public static final String ARG_ZIP_CODE = "zip_code";
    public static final String ARG_IS_CANCELABLE = "is_cancelable";

    private Context mContext;
    /**
     * Set by the caller after creation; when it is null, completing a pick only dismisses the
     * dialog.
     */
    public OnRegionPickedListener mListener;

    @BindViewById(id = "lnlContent") private LinearLayout lnlContent;

    @BindViewById(id = "tvTitle") private TextView tvTitle;
    @BindViewById(id = "ibDone") private ImageButton ibDone;

    @BindViewById(id = "vpDataPick") private ViewPager vpDataPick;

    private PageAdapter pageAdapter;
    /**
     * Index in pageList of the visible page, kept in step by onPageSelected and used by the back
     * button and onDataPicked.
     */
    private int currentPageIndex = 0;

    private MustacheCountry mMustacheCountry;
    private CountryBean selectedCountryBean;
    private String selectedCountryID;
    /**
     * Check-mark image of the row last tapped at this level, kept so the next tap at the same
     * level can hide it; the state and city fields below work the same way.
     */
    private ImageView selectedCountryView;
    private StateBean selectedStateBean;
    private String selectedStateID;
    private ImageView selectedStateView;
    private CityBean selectedCityBean;
    private String selectedCityID;
    private ImageView selectedCityView;
    private BeautifulEdittextParent etZipCode;
    /**
     * Overwritten by the argument in onViewCreated, so it can become null when the caller passed
     * none; addZipCodeView copes with that through TextUtils.isEmpty.
     */
    private String selectedZipCode = "";
    private TextView tvZipCodePrompt;

    /**
     * Shared by reference with PageAdapter: index 0 holds the country list, index 1 the state list
     * or zip-code form, and index 2 the city list.
     */
    private List<View> pageList = new ArrayList<>();

    /**
     * Country IDs, compared as strings, for which picking the country opens the zip-code page
     * instead of a state list.
     */
    private static Set<String> ZIP_CODE_COUNTRY_SET = new HashSet<>();

    static {
        ZIP_CODE_COUNTRY_SET.add("0");
        ZIP_CODE_COUNTRY_SET.add("31");
        ZIP_CODE_COUNTRY_SET.add("180");
    }

    /**
     * False by default, so a dialog built without arguments cannot be cancelled with the back key.
     */
    private boolean isCancelable = false;

    /**
     * Stores every setting in the arguments Bundle rather than in fields, so onViewCreated reads
     * the values again; null region IDs mean nothing is preselected.
     */
    public static CountryPickDialog getInstance(String selectedCountry, String selectedState, String selectedCity, String zipCode,
            boolean isCancelable) {
        CountryPickDialog mMustacheDataPickDialog = new CountryPickDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SELECTED_COUNTRY, selectedCountry);
        bundle.putString(ARG_SELECTED_STATE, selectedState);
        bundle.putString(ARG_SELECTED_CITY, selectedCity);
        bundle.putString(ARG_ZIP_CODE, zipCode);
        bundle.putBoolean(ARG_IS_CANCELABLE, isCancelable);
        mMustacheDataPickDialog.setArguments(bundle);
        return mMustacheDataPickDialog;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_country_choose, container);
        // Annotated fields such as tvTitle are never assigned anywhere else in this class, so
        // later code depends on this call binding them.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    /**
     * Turns the preset IDs into beans before the first page is built, because DataAdapter compares
     * each row with these beans to draw its check mark.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            selectedCountryID = getArguments().getString(ARG_SELECTED_COUNTRY);
            selectedStateID = getArguments().getString(ARG_SELECTED_STATE);
            selectedCityID = getArguments().getString(ARG_SELECTED_CITY);
            selectedZipCode = getArguments().getString(ARG_ZIP_CODE);
            isCancelable = getArguments().getBoolean(ARG_IS_CANCELABLE);
        }
        setCancelable(isCancelable);
        tvTitle.setText(R.string.Country);
        mMustacheCountry = MustacheManager.getInstance().getCountry();
        if (!TextUtils.isEmpty(selectedCountryID)) {
            selectedCountryBean = mMustacheCountry.getByID(selectedCountryID);
        }
        if (!TextUtils.isEmpty(selectedStateID)) {
            selectedStateBean = mMustacheCountry.getStateById(selectedStateID);
        }
        if (!TextUtils.isEmpty(selectedCityID)) {
            selectedCityBean = mMustacheCountry.getCityById(selectedCityID);
        }

        vpDataPick.setOffscreenPageLimit(1);
        pageAdapter = new PageAdapter(pageList);
        vpDataPick.setAdapter(pageAdapter);
        vpDataPick.addOnPageChangeListener(this);
        initPage(mMustacheCountry.getCountryList());
    }

    /**
     * Appends one list page for dataList and returns false, adding nothing, when the list is null
     * or empty; callers take false to mean the level has no children and the pick is complete.
     */
    private boolean initPage(List<? extends BaseBean> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            return false;
        }
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.page_country_choose, null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        DataAdapter countryAdapter = new DataAdapter(mContext, dataList);
        recyclerView.setAdapter(countryAdapter);
        BaseBean baseBean = dataList.get(0);
        // The first bean's class marks the page type, so the list is expected to hold only one
        // kind of bean.
        recyclerView.setTag(R.id.tag_country_pick_page_type, baseBean);
        pageList.add(recyclerView);

        // pageList is already the adapter's list, so the notify is what makes the pager pick up
        // the new last page.
        pageAdapter.setViewList(pageList);
        pageAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Appends the zip-code form as the next page, prefilled with the zip code passed in, and keeps
     * its field and prompt for checkZipCode.
     */
    private void addZipCodeView() {
        LinearLayout zipCodeView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.page_zipcode_set, null);
        etZipCode = (BeautifulEdittextParent) zipCodeView.findViewById(R.id.etZipCode);
        if (!TextUtils.isEmpty(selectedZipCode)) {
            etZipCode.setContent(selectedZipCode);
        }
        tvZipCodePrompt = (TextView) zipCodeView.findViewById(R.id.tvZipCodePrompt);
        zipCodeView.setTag(R.id.tag_country_pick_page_type, TAG_ZIP_CODE);
        pageList.add(zipCodeView);

        pageAdapter.setViewList(pageList);
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Sizes the window here, when the dialog window exists: width fills the screen and height
     * follows the content.
     */
    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Steps one page left. From the country page the index drops to -1, so the selection is
     * cleared and the dialog closes without calling the listener. onPageSelected later sets the
     * index to the page actually shown.
     */
    @OnClickEvent(ids = {"ibBack"}) public void onBackClick(View view) {
        --currentPageIndex;
        if (currentPageIndex >= 0) {
            vpDataPick.setCurrentItem(currentPageIndex);
        } else {
            clearSelected();
            dismiss();
        }
    }

    @OnClickEvent(ids = {"ibDone"}) public void onDoneClick(View view) {
        onDataPicked();
    }

    /**
     * Resets the IDs to empty strings rather than null, and wipes the zip field if its page was
     * built; nothing is reported to the listener.
     */
    private void clearSelected() {
        selectedCountryBean = null;
        selectedCountryID = "";
        selectedCityBean = null;
        selectedCityID = "";
        selectedStateBean = null;
        selectedStateID = "";
        // the zip code page only exists for some countries
        if (etZipCode != null) {
            etZipCode.setContent("");
        }
        dismiss();
    }

    /**
     * Decides by the tag of the current page: on a list page the beans chosen so far are reported
     * at once, while on the zip-code page reporting waits for the server check.
     */
    private void onDataPicked() {
        View pageView = pageList.get(currentPageIndex);
        Object tag = pageView.getTag(R.id.tag_country_pick_page_type);
        // The zip-code page reports the pick once the server has checked the code.
        if (tag instanceof String && tag.toString().equals(TAG_ZIP_CODE)) {
            checkZipCode();
        } else {
            if (mListener != null) {
                mListener.onRegionPicked(selectedCountryBean, selectedStateBean, selectedCityBean);
            }
            dismiss();
        }
    }

    /**
     * An empty zip code does nothing and leaves the page open. Otherwise the code is checked
     * against the selected country, which onOptionSelect has already set by the time this page can
     * be reached.
     */
    private void checkZipCode() {
        final String zipCode = etZipCode.getContent();
        if (!TextUtils.isEmpty(zipCode)) {
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();
            RequestHelper.checkZipCode(new HttpHelper(), selectedCountryBean.id, zipCode, new CustomRequestCallBack(mContext) {
                @Override public void onSuccess(String result) {
                    dialog.cancel();
                    // The server reply replaces any state chosen earlier with a bean parsed from
                    // it, and the entered zip code is stored on that bean before it is reported.
                    selectedStateBean = JSON.parseObject(result, StateBean.class);
                    selectedStateBean.setR_zip(zipCode);
                    tvZipCodePrompt.setVisibility(View.GONE);
                    if (mListener != null) {
                        mListener.onRegionPicked(selectedCountryBean, selectedStateBean, selectedCityBean);
                    }
                    dismiss();
                }

                // On an error reply, and likewise on a failed request below, the dialog stays open
                // and the prompt shows why, so the user can edit the code and press Done again.
                @Override public void onError(ErrorBean errorBean) {
                    dialog.cancel();
                    tvZipCodePrompt.setVisibility(View.VISIBLE);
                    tvZipCodePrompt.setText(errorBean.getErrmsg());
                }

                @Override public void onFailure(HttpException error, String msg) {
                    dialog.cancel();
                    tvZipCodePrompt.setVisibility(View.VISIBLE);
                    tvZipCodePrompt.setText(R.string.request_failed);
                }
            });
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sets the title and the Done button from the page's tag. Done is visible only on the zip-code
     * page; INVISIBLE on the country page keeps its space, while GONE on the state and city pages
     * frees it.
     */
    @Override public void onPageSelected(int position) {
        currentPageIndex = position;
        View pageView = pageList.get(position);
        Object tag = pageView.getTag(R.id.tag_country_pick_page_type);
        if (tag instanceof String && tag.toString().equals(TAG_ZIP_CODE)) {
            tvTitle.setText(R.string.Zip_code);
            ibDone.setVisibility(View.VISIBLE);
        } else if (tag instanceof CountryBean) {
            tvTitle.setText(R.string.Country);
            ibDone.setVisibility(View.INVISIBLE);
        } else if (tag instanceof StateBean) {
            tvTitle.setText(R.string.State);
            ibDone.setVisibility(View.GONE);
        } else if (tag instanceof CityBean) {
            tvTitle.setText(R.string.City);
            ibDone.setVisibility(View.GONE);
        }
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    /**
     * Lists one level of beans; rows are marked by comparing them with the dialog's selected
     * beans, which live in the outer class.
     */
    public class DataAdapter extends RecyclerView.Adapter {

        private static final int ITEM_TYPE_NORMAL = 1;
        private static final int ITEM_TYPE_FOOT = 2;

        private LayoutInflater mLayoutInflater;
        private List<? extends BaseBean> baseDataList;

        public DataAdapter(Context context, List<? extends BaseBean> dataList) {
            super();
            this.baseDataList = dataList;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_mustache_pick_dialog, null);
            // The foot row replaces the normal layout inflated just above, which is then
            // discarded.
            if (viewType == ITEM_TYPE_FOOT) {
                view = mLayoutInflater.inflate(R.layout.item_mustache_pick_dialog_foot, null);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return new DataViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseBean mBaseBean = baseDataList.get(position);
            DataViewHolder viewHolder = (DataViewHolder) holder;
            viewHolder.mBaseBean = mBaseBean;
            viewHolder.tvOption.setText(mBaseBean.name);
            // Set to the ID of the selected bean at this row's level; the row shows its mark only
            // on an exact match, e.g. a StateBean row with ID "7" only while selectedStateBean.id
            // is "7".
            String selectId = "";
            if (mBaseBean instanceof CountryBean) {
                if (selectedCountryBean != null) {
                    selectId = selectedCountryBean.id;
                }
            } else if (mBaseBean instanceof StateBean) {
                if (selectedStateBean != null) {
                    selectId = selectedStateBean.id;
                }
            } else if (mBaseBean instanceof CityBean) {
                if (selectedCityBean != null) {
                    selectId = selectedCityBean.id;
                }
            }
            if (mBaseBean.id.equals(selectId)) {
                viewHolder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSelected.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return baseDataList.size();
        }

        /**
         * Only the final position is the foot; with 5 items, position 4 gets ITEM_TYPE_FOOT, and
         * initPage never builds a page for an empty list.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == (getItemCount() - 1)) {
                return ITEM_TYPE_FOOT;
            }
            return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * Row holder whose mBaseBean is reset on every bind, so a tap acts on the bean now shown and
     * not on the one the view was first made for.
     */
    class DataViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "lnlRootView") private LinearLayout lnlRootView;

        @BindViewById(id = "tvOption") public TextView tvOption;
        @BindViewById(id = "imIcon") public ImageView imIcon;
        @BindViewById(id = "ivSelected") public ImageView ivSelected;

        public BaseBean mBaseBean;

        public DataViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Handles a tap by level. Each branch first moves the check mark to this row, then opens,
         * reuses or drops the deeper pages, and ends the pick when the level has no children.
         */
        @OnClickEvent(ids = {"lnlRootView"}) public void onOptionSelect(View view) {
            if (mBaseBean instanceof CountryBean) {
                if (selectedCountryView != null) {
                    selectedCountryView.setVisibility(View.INVISIBLE);
                }
                ivSelected.setVisibility(View.VISIBLE);
                selectedCountryView = ivSelected;
                // Changing to a different country drops the chosen state and city and removes
                // every page after the country list.
                if (selectedCountryBean != null && !selectedCountryBean.id.equals(mBaseBean.id)) {
                    selectedStateBean = null;
                    selectedCityBean = null;
                    clearTopPage(1);
                }
                // Example: tapping the country with ID "31" removes the pages after index 0,
                // appends the zip-code form as page 1 and moves there.
                if (ZIP_CODE_COUNTRY_SET.contains("" + mBaseBean.id)) {
                    clearTopPage(1);
                    addZipCodeView();
                    vpDataPick.setCurrentItem(1);
                } else if (selectedCountryBean != null && selectedCountryBean.id.equals(mBaseBean.id) && pageList.size() > 1) {
                    vpDataPick.setCurrentItem(1);
                } else if (initPage(mMustacheCountry.getStateList(mBaseBean.id))) {
                    vpDataPick.setCurrentItem(1);
                } else {
                    selectedCountryBean = (CountryBean) mBaseBean;
                    onDataPicked();
                }
                // Assigned after the branches because they compare the tapped bean with the
                // previous selection; this is also the country that checkZipCode sends.
                selectedCountryBean = (CountryBean) mBaseBean;
            } else if (mBaseBean instanceof StateBean) {
                if (selectedStateView != null) {
                    selectedStateView.setVisibility(View.INVISIBLE);
                }
                ivSelected.setVisibility(View.VISIBLE);
                selectedStateView = ivSelected;
                // Choosing a different state drops the city and its page, but only when that page
                // exists.
                if (selectedStateBean != null && !selectedStateBean.id.equals(mBaseBean.id) && pageList.size() > 2) {
                    selectedCityBean = null;
                    clearTopPage(2);
                }
                // Re-tapping the selected state keeps its city page and moves forward to it.
                if (selectedStateBean != null && selectedStateBean.id.equals(mBaseBean.id)) {
                    vpDataPick.setCurrentItem(2);
                } else if (initPage(mMustacheCountry.getCityList(mBaseBean.id))) {
                    vpDataPick.setCurrentItem(2);
                } else {
                    selectedStateBean = (StateBean) mBaseBean;
                    onDataPicked();
                }
                selectedStateBean = (StateBean) mBaseBean;
            } else if (mBaseBean instanceof CityBean) {
                if (selectedCityView != null) {
                    selectedCityView.setVisibility(View.INVISIBLE);
                }
                ivSelected.setVisibility(View.VISIBLE);
                selectedCityView = ivSelected;
                // A city is the last level, so the pick is reported straight away from the city
                // page.
                selectedCityBean = (CityBean) mBaseBean;
                onDataPicked();
            }
        }

        /**
         * Removes pages from the end down to index page, leaving page pages; with three pages,
         * clearTopPage(1) removes indices 2 and 1 and keeps only the country list.
         */
        private void clearTopPage(int page) {
            for (int index = pageList.size() - 1; index >= page; index--) {
                pageList.remove(index);
            }
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the views of pageList directly as pages, with each view serving as its own page
     * object.
     */
    public class PageAdapter extends PagerAdapter {

        private List<View> viewList;

        public void setViewList(List<View> viewList) {
            this.viewList = viewList;
        }

        public PageAdapter(List<View> pageList) {
            this.viewList = pageList;
        }

        @Override
        public int getCount() {
            return (viewList == null) ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;  // 数据变化时重建所有页面
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The plain tag is separate from the keyed page-type tag, so storing the position here
            // does not change how pages are identified.
            viewList.get(position).setTag(position);
            if (position < viewList.size()) {
                container.addView(viewList.get(position));
            }
            return viewList.get(position);
        }

        /**
         * Returning null means the pager keeps no adapter state to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
