/*
 * Static helpers that turn LocationDao queries into MustacheBean arrays and look up single ids or
 * names in them. The country array is cached in a static field after its first non-null query,
 * while state and city calls build a new LocationDao and query it each time.
 */
package com.ralrofen.sociality.lib.mustache;

import android.content.Context;

import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.utils.ToastUtils;

public class MustacheData {

	private static Context mContext;
	/**
	 * Country cache; only getData writes it, and nothing here clears it.
	 */
	private static MustacheBean[] country;

	/**
	 * 数据类型选择工具。
	 */
	public static MustacheBean[] getData(Context context, int id) {
		// The application instance is used whatever context the caller passes.
		mContext = BaseApplication.getInstance();
		MustacheBean[] dataList = null;
		switch (id) {
		case MustacheCountry.COUNTRY:
			LocationDao dataDao = new LocationDao(mContext);
			// If the first query returns null the cache stays null, so the next call queries
			// again.
			if (country == null) {
				dataList = dataDao.queryAllCountry();
				country = dataList;
			} else {
				dataList = country;
			}
			break;
		// Ids other than COUNTRY give null.
		default:
			break;
		}
		return dataList;
	}

	/***
	 * 从对应的datastr获取某一项具体数据。
	 */
	public static String getDataItem(Context context, int id, String value) {
		if (value != null) {
			MustacheBean[] tempList = getData(context, id);
			for (int i = 0; i < tempList.length; i++) {
				// Linear search by key returning the first match's value; a null value or no match
				// gives an empty string.
				if (value.equals(tempList[i].getKey())) {
					return tempList[i].getValue();
				}
			}
			return "";
		} else {
			return "";
		}

	}

	/**
	 * 根据国家名称获取国家ID。
	 * 
	 * @return 对应的国家ID
	 */
	public static String getCountryIDByName(Context context, String str) {
		String result = null;
		LocationDao dataDao = new LocationDao(context);
		MustacheBean mustacheBean = dataDao.queryCountryByName(str);
		if (mustacheBean != null) {
			result = mustacheBean.getKey();
		} else {
			// A missing country shows a toast and returns null.
			ToastUtils.textToast(context, "Sorry, can not get CountryID, you may need to reinstall app.");
		}
		return result;
	}

	/**
	 * 获取州/省id。
	 */
	public static String getStateID(Context context, String countryID, String str) {
		String result = null;
		LocationDao dataDao = new LocationDao(context);
		MustacheBean mustacheBean = dataDao.queryStateByNameAndCountryID(str, countryID);
		if (mustacheBean != null) {
			result = mustacheBean.getKey();
		}
		return result;
	}

	/**
	 * 根据countryID获取相应Stateitem信息。
	 */
	public static MustacheBean[] getState(String id, Context context) {
		LocationDao dataDao = new LocationDao(context);
		MustacheBean[] tempList = dataDao.queryStatesByCountryID(id, 1);
		return tempList;
	}

	public static MustacheBean[] getStateWithAllStatesItem(String id, Context context) {
		LocationDao dataDao = new LocationDao(context);
		// Identical to getState except that 0 instead of 1 goes to queryStatesByCountryID.
		MustacheBean[] tempList = dataDao.queryStatesByCountryID(id, 0);
		return tempList;
	}

	public static MustacheBean[] getCity(String id, Context context, int style) {
		LocationDao dataDao = new LocationDao(context);
		MustacheBean[] tempList = dataDao.queryCitysByStateID(id, style);
		return tempList;
	}

	public static String getStateItem(MustacheBean[] dataList, String value) {
		// Same key search as getDataItem but over an array the caller already holds, with a null
		// array also giving an empty string.
		if (dataList != null && value != null) {
			for (int i = 0; i < dataList.length; i++) {
				if (value.equals(dataList[i].getKey())) {
					return dataList[i].getValue();
				}
			}
			return "";
		} else {
			return "";
		}
	}

	public static MustacheBean getStateById(Context context, String value) {
		LocationDao dataDao = new LocationDao(context);

		return dataDao.queryStateByID(value);
	}

	public static MustacheBean getCityById(Context context, String value) {
		LocationDao dataDao = new LocationDao(context);
		return dataDao.queryCityByID(value);
	}
}
