/*
 * Serves country, state and city data from the application's shared xUtils database for region
 * picking. init stores the application context, takes the shared DbUtils and loads the countries,
 * ordered by their sn column, into the inherited cache map as id to name. getIdByName then
 * searches that cache, while the other lookups query the database on each call. States are
 * filtered by their parent country id and cities by their parent state id, both ordered by name. A
 * DbException is printed and the method returns null, an empty string or an empty list instead of
 * throwing, and showDataPickDialog opens CountryPickDialog seeded with a previous selection.
 */
package com.ralrofen.sociality.lib.mustache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.mustache.country.CityBean;
import com.ralrofen.sociality.lib.mustache.country.CountryBean;
import com.ralrofen.sociality.lib.mustache.country.StateBean;
import com.ralrofen.sociality.lib.mustache.dialog.CountryPickDialog;
import com.ralrofen.sociality.lib.mustache.listener.OnRegionPickedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 国家信息弹出框封装。
 */
@SuppressLint("ParcelCreator")
public class MustacheCountry extends MustacheBase
{
    /**
     * Data-type id that MustacheData.getData switches on to return the country list.
     */
    public static final int COUNTRY = 1001;
    private DbUtils dbUtils;

    @Override
    public void init(Context context)
    {
        this.mContext = context.getApplicationContext();
        // dbUtils is taken from the application only when the shared instance exists; every query
        // in this class goes through it, so init must run before any of them.
        if (BaseApplication.getInstance().countryDbUtils != null)
        {
            dbUtils = BaseApplication.getInstance().countryDbUtils;
        }

        try
        {
            List<CountryBean> countryList = dbUtils.findAll(Selector.from(CountryBean.class).orderBy("sn"));
            for (CountryBean country : countryList)
            {
                // The cache maps country id to display name; getIdByName relies on it being filled
                // here.
                mCacheDataMap.put(country.id, country.name);
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public List<Map.Entry<String, String>> getCacheDataList()
    {
        // Stays empty when the shared database is unset or the query fails.
        List<Map.Entry<String, String>> dataList = new ArrayList<>();
        if (BaseApplication.getInstance().countryDbUtils != null)
        {
            try
            {
                List<CountryBean> countryList = dbUtils.findAll(Selector.from(CountryBean.class).orderBy("sn"));
                for (CountryBean country : countryList)
                {
                    // Each row gets its own one-entry HashMap so the list keeps the sn order that
                    // a single hash map would not; the adapter indexes rows by position and
                    // compares these entries by key and value.
                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put(country.id, country.name);
                    dataList.add(dataMap.entrySet().iterator().next());
                }
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }

        }

        return dataList;
    }

    /**
     * 根据 国家id获取国家数据。
     *
     * @param id 国家id
     * @return CountryBean
     */
    public CountryBean getByID(String id)
    {
        // Null when no country has this id or the lookup fails.
        CountryBean bean = null;
        try
        {
            bean = dbUtils.findById(CountryBean.class, id);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * 根据 国家名称，获取国家id。
     *
     * @param name 国家名称
     * @return 国家ID
     */
    public String getIdByName(String name)
    {
        // containsValue skips the scan for unknown names; with duplicate names the first match in
        // the map's iteration order wins, and an unknown name gives an empty string.
        if (mCacheDataMap.containsValue(name))
        {
            for (Map.Entry<String, String> entry : mCacheDataMap.entrySet())
            {
                if (name.equals(entry.getValue()))
                {
                    return entry.getKey();
                }
            }
        }

        return "";
    }

    /**
     * 获取国家列表数据。
     *
     * @return 国家列表
     */
    public List<CountryBean> getCountryList()
    {
        // Null, not an empty list, when the query fails.
        List<CountryBean> countryList = null;
        try
        {
            countryList = dbUtils.findAll(Selector.from(CountryBean.class).orderBy("sn"));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return countryList;
    }

    /**
     * 根据国家id获取州/省列表数据。
     *
     * @param countryID 国家id
     * @return 州/省列表数据。
     */
    public List<StateBean> getStateList(String countryID)
    {
        List<StateBean> stateList = null;
        try
        {
            // States are matched on their parent column holding the country id and sorted by name,
            // unlike countries, which follow sn.
            stateList = dbUtils.findAll(Selector.from(StateBean.class).where("parent", "=", countryID).orderBy("name"));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return stateList;
    }

    /**
     * 根据州/省的ID获取城市列表数据。
     *
     * @param stateID 州/省的ID。
     * @return 城市列表数据。
     */
    public List<CityBean> getCityList(String stateID)
    {
        List<CityBean> cityList = null;
        try
        {
            // Same pattern one level down: cities whose parent is the state id, sorted by name.
            cityList = dbUtils.findAll(Selector.from(CityBean.class).where("parent", "=", stateID).orderBy("name"));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return cityList;
    }

    /**
     * 根据 国家ID和州/省名称获取州/省的ID。
     *
     * @param countryID 国家ID
     * @param name      州/省名称
     * @return 州/省的ID
     */
    public String getStateIdByName(String countryID, String name)
    {
        StateBean state = null;
        try
        {
            // Both the parent country and the exact name must match; if several rows do, only the
            // first is used.
            state = dbUtils.findFirst(Selector.from(StateBean.class).where("parent", "=", countryID).and("name", "=", name));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        // An unmatched name or a failed query gives an empty string rather than null.
        return state != null ? state.id : "";
    }

    /**
     * 获取州/省状态数据。
     */
    public StateBean getStateById(String id)
    {
        StateBean state = null;
        try
        {
            // Null when the id is unknown or the lookup fails; getCityById below behaves the same
            // for cities.
            state = dbUtils.findById(StateBean.class, id);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return state;
    }

    public CityBean getCityById(String id)
    {
        CityBean city = null;
        try
        {
            city = dbUtils.findById(CityBean.class, id);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return city;
    }

    /**
     * 国家信息弹出框显示。
     *
     * @param fragmentManager Fragment Manager，不能为null。
     * @param isCancelable    是否是可以取消
     * @param selectedCountry previously selected country, could be null.
     * @param selectedState   previously selected province/state, valid only when previous is not null.
     * @param selectedCity    previously selected city, it is valid only when province/state is also not null
     * @param selectedZipCode previously selected zip code, it is valid only when city is also not null
     * @param mListener       回调事件
     */
    public void showDataPickDialog(FragmentManager fragmentManager, boolean isCancelable, String selectedCountry, String selectedState, String selectedCity, String selectedZipCode, OnRegionPickedListener mListener)
    {
        CountryPickDialog countryPickDialog = CountryPickDialog.getInstance(selectedCountry, selectedState, selectedCity, selectedZipCode, isCancelable);
        // The listener is set on the dialog's field before show, so it is in place for any pick
        // made in the dialog.
        countryPickDialog.mListener = mListener;
        countryPickDialog.show(fragmentManager, "CountryPickDialog");
    }
}
