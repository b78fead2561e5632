/*
 * Holds a map of labels keyed by numeric strings, loaded through MustacheUtils, and answers
 * lookups in which keys act as bit flags. A combined value such as 5 can be a key of its own, or
 * it can be split into the flag keys whose bits it shares. init must run first, because it sets
 * the context, picks the data path from a @BindMustacheByName annotation or the getDataPath hook,
 * and fills the cache. Most lookups and all dialogs then read mCacheDataMap and mContext. The
 * getData overloads lead either to an exact key lookup or to getMustacheData, which joins the
 * labels of matching flags.
 */
package com.ralrofen.sociality.lib.mustache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.annotation.BindMustacheByName;
import com.ralrofen.sociality.lib.mustache.dialog.MustacheDataPickDialog;
import com.ralrofen.sociality.lib.mustache.listener.OnMultiStateMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.utils.MustacheUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MustacheBase implements Serializable, Parcelable {

    protected Context mContext;
    /**
     * Keys are decimal strings of int flags. The flag-splitting methods call Integer.parseInt on
     * them, so a non-numeric key makes those methods throw NumberFormatException.
     */
    protected Map<String, String> mCacheDataMap = new HashMap<String, String>();

    /**
     * 默认选择
     */
    public String selected = "";

    /**
     * 默认排除
     */
    public String excluded = "";

    /**
     * 互斥keys
     */
    public Map<String, String> mutexKeysMap;

    /**
     * Empty until setDataPath is called or init resolves a path.
     */
    private String dataPath = "";

    protected String getDataPath() {
        // Fallback that init uses when no path was set; in this class it returns an empty path.
        return "";
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void init(Context context) {
        // Keeping the application context instead of the caller's context stops this object from
        // holding on to an Activity.
        mContext = context.getApplicationContext();
        // Runs before the fallback so a non-empty annotation path replaces any path set earlier,
        // and getDataPath is only asked when the path is still empty.
        injectObject(this);

        if (TextUtils.isEmpty(dataPath)) {
            dataPath = getDataPath();
        }

        // Loads only when the cache is empty, so calling init again keeps the existing map.
        if (mCacheDataMap.size() <= 0) {
            mCacheDataMap = MustacheUtils.getInstance().getData(mContext, dataPath);
        }
    }

    private void injectObject(Object handler) {

        Class<?> handlerType = handler.getClass();
        // The annotation is read from the runtime class, so an annotation on a subclass is found.
        BindMustacheByName annotation = handlerType.getAnnotation(BindMustacheByName.class);
        if (annotation != null) {
            try {
                Method method;
                // getMethod finds the public setDataPath declared in this class. Any reflection
                // error is printed and otherwise ignored.
                method = handlerType.getMethod("setDataPath", String.class);
                String dataPath = annotation.dataPath();
                if (!TextUtils.isEmpty(dataPath)) {
                    method.invoke(handler, dataPath);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    protected String getMustacheData(Integer means, String splitStr,
                                     String defaultStr) {

        // An exact key match wins: if "5" is cached, means 5 returns that label directly.
        if (mCacheDataMap.containsKey(means + "")) {

            return mCacheDataMap.get(means + "");

        } else {

            String spResult = "";
            Iterator<String> it = mCacheDataMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (!TextUtils.isEmpty(key.trim())) {
                    // Example with keys 1=A, 2=B and 4=C, and means 5: keys 1 and 4 share bits
                    // with 5, giving "A, C, " in HashMap iteration order, which the trim below
                    // cuts to "A, C".
                    int ok = Integer.parseInt(key);
                    if (isContains(means, ok)) {
                        spResult += mCacheDataMap.get(key) + splitStr + " ";
                    }
                }
            }

            if (!TextUtils.isEmpty(spResult)) {
                // Cutting two characters matches a one-character separator plus the following
                // space.
                if (spResult.endsWith(splitStr + " ")) {
                    defaultStr = spResult.substring(0, spResult.length() - 2);
                } else {
                    defaultStr = spResult;
                }
            }

            // When no flag matches, the caller's default is returned.
            return defaultStr;

        }
    }

    /**
     * 返回全部数据
     */
    public Map<String, String> getCacheDataMap() {
        return mCacheDataMap;
    }

    public List<Entry<String, String>> getCacheDataList() {
        // Fetched from MustacheUtils with the current dataPath, not taken from mCacheDataMap.
        return MustacheUtils.getInstance().getDataList(mContext, dataPath);
    }

    /**
     * 返回符合条件的数据
     */
    public Set<Entry<String, String>> getDataSetByKeys(String keys) {
        Set<Entry<String, String>> result;
        if (TextUtils.isEmpty(keys)) {
            result = new HashSet<Entry<String, String>>();
        } else {
            result = new HashSet<Entry<String, String>>();

            String[] mKeysArray = keys.split(",");

            // A single key that is not itself cached is expanded into its flags. With 2 and 4
            // cached, "6" becomes "2,4"; a cached "6" stays as it is.
            if (mKeysArray.length == 1) {
                keys = getKeysByTotal(keys, 1);
                mKeysArray = keys.split(",");
            }

            // Only entries whose key string exactly matches one of the listed keys are kept.
            List<String> mKeysList = Arrays.asList(mKeysArray);
            Iterator<Entry<String, String>> it = mCacheDataMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                if (mKeysList.contains(entry.getKey())) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    /**
     * 返回默认数据
     */
    public String getData() {
        return getData(this.selected);
    }

    /**
     * 返回传进来的默认keys对应数据
     */
    public String getData(int keysOrValuesType) {
        return getData(this.selected, keysOrValuesType);
    }

    /**
     * 返回传进来的默认keys对应数据
     */
    public String getData(int keysOrValuesType, String defaultValue) {
        return getData(this.selected, keysOrValuesType, defaultValue);
    }

    /**
     * 返回传进来的默认keys对应数据
     */
    public String getData(String sKeys) {
        // Starts from the localized default string, which is returned when sKeys is empty.
        String result = mContext.getResources().getString(R.string.mustache_data_default_value);
        if (!TextUtils.isEmpty(sKeys)) {
            if (sKeys.contains(",")) {
                sKeys = getKeySum(sKeys);
            }
            // Type 2 means an exact map lookup on the summed key.
            result = getData(sKeys, 2);
        }
        return result;

    }

    /**
     * 返回传进来的默认keys对应数据
     */
    public String getData(String sKeys, int keysOrValuesType) {
        String result = mContext.getResources().getString(R.string.mustache_data_default_value);
        if (!TextUtils.isEmpty(sKeys)) {
            if (sKeys.contains(",")) {
                sKeys = getKeySum(sKeys);
            }
            result = getData(sKeys, keysOrValuesType, result);
        }

        return result;
    }

    /**
     * 返回传进来的默认keys对应数据
     */
    public String getData(String sKeys, int keysOrValuesType, String defaultValue) {
        // The literal string "null" is treated the same as an empty key.
        if (!TextUtils.isEmpty(sKeys) && !"null".equals(sKeys)) {
            String keys = sKeys;
            if (keys.contains(",")) {
                keys = getKeySum(keys);
            }

            if (keysOrValuesType == 1) {
                // Type 1 joins the labels of every flag the number shares bits with. A key that
                // does not parse as an int throws NumberFormatException here.
                return getData(Integer.parseInt(keys), ",", defaultValue);
            } else if (keysOrValuesType == 2 && mCacheDataMap.containsKey(keys)) {
                return mCacheDataMap.get(keys);
            }
        }

        return defaultValue;
    }

    /**
     * 逗号分隔的keys先求和，再返回对应数据
     */
    public String getData(String s, String defaultStr) {

        if (!TextUtils.isEmpty(s)) {
            String sKeys = s;
            if (sKeys.contains(",")) {
                sKeys = getKeySum(sKeys);
            }
            return getData(sKeys, 2, defaultStr);
        }

        return defaultStr;
    }

    /**
     * 将一些逗号分隔的数字串计算和之后返回
     */
    private String getKeySum(String sKeys) {
        String result;
        // Example: "1,,2,null,4" sums 1, 2 and 4 to "7". Empty parts and "null" parts are skipped.
        String[] s1 = sKeys.split(",");
        int sum = 0;
        for (String s : s1) {
            if (s != null && !TextUtils.isEmpty(s) && !"null".equals(s))
                sum += Integer.parseInt(s);
        }
        result = sum + "";
        return result;
    }

    /**
     * 返回类型 ：1:返回拼接的数据字符串; 2:返回key对应的数据; 其他:返回默认值
     */
    public String getData(Integer means, int keysOrValuesType, String defaultStr) {

        // Type 1 joins labels with a comma, and type 2 is an exact lookup. Any other type, or a
        // missing key, returns defaultStr.
        if (keysOrValuesType == 1) {
            return getData(means, ",", defaultStr);
        } else if (keysOrValuesType == 2 && mCacheDataMap.containsKey(means + "")) {
            return mCacheDataMap.get(means + "");
        }

        return defaultStr;
    }

    /**
     * 返回key对应的数据
     */
    public String getData(Integer means, String defaultStr) {
        return getData(means, 2, defaultStr);
    }

    /**
     * 默认返回拼接的string类型
     */
    public String getData(Integer means, String splitStr, String defaultStr) {
        return getMustacheData(means, splitStr, defaultStr);
    }

    /**
     * 返回总和中包含的子keys（逗号分隔）；resultTye 为 0 或 1 时才计算
     */
    public String getKeysByTotal(String _keys, int resultTye) {
        String result = _keys;
        if (!mCacheDataMap.containsKey(_keys)) {
            // Only reached when _keys is not itself a cached key, so it must parse as an int.
            int KeysByTotal = Integer.parseInt(_keys);
            String sKeysByTotal = "";
            // Example with 1, 2, 4 and 8 cached: "10" collects "2,8," in map order and returns
            // "2,8". Any resultTye other than 0 or 1, or a total that shares no bits, returns an
            // empty string.
            if (resultTye == 0 || resultTye == 1) {
                Iterator<String> it = mCacheDataMap.keySet().iterator();
                while (it.hasNext()) {
                    int k = Integer.parseInt(it.next());
                    if (isContains(KeysByTotal, k)) {
                        sKeysByTotal += k + ",";
                    }
                }
            }
            if (TextUtils.isEmpty(sKeysByTotal)) {
                result = "";
            } else if (sKeysByTotal.endsWith(",")) {
                result = sKeysByTotal.substring(0, sKeysByTotal.length() - 1);
            }
        }

        return result;

    }

    /**
     * 根据key返回对应Entry
     */
    public Entry<String, String> getDataEntryByKey(String key) {
        Entry<String, String> resultEntry = null;
        if (mCacheDataMap.containsKey(key)) {
            // The entry comes from a throwaway one-entry map, so changing its value leaves the
            // cache untouched.
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, mCacheDataMap.get(key));
            resultEntry = map.entrySet().iterator().next();
        }
        return resultEntry;

    }

    private boolean isContains(int means, int ok) {
        // True when the two ints share at least one set bit: 5 and 4 give 4, so true; 5 and 2 give
        // 0, so false.
        return ((ok) & means) > 0;
    }

    /**
     * Builds a short summary of a selection. One item shows the first line of its label, several
     * items show the count followed by home_value, and zero or a negative count gives a fixed
     * prompt. Example: count 3 with an empty home_value gives "3 " followed by the STDs string.
     */
    public String dillWithSelectedData(int lastSelectedCount, String lastSelectedMeans,
                                       String home_value) {
        String rMeans;
        if (TextUtils.isEmpty(home_value)) {
            home_value = mContext.getResources().getString(R.string.STDs);
        }
        if (1 == lastSelectedCount) {

            if (!TextUtils.isEmpty(lastSelectedMeans)
                    && lastSelectedMeans.contains("\n")) {
                String[] split = lastSelectedMeans.split("\n");
                rMeans = split[0];
            } else {
                rMeans = lastSelectedMeans;
            }

        } else if (lastSelectedCount > 1) {
            rMeans = lastSelectedCount + " " + home_value;
        } else {
            rMeans = "Please ask me";
        }

        return rMeans;
    }

    public MustacheBase setSelected(String selected) {
        this.selected = selected;
        // Returns this so the call can be chained, for example right before showing a dialog.
        return this;
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean isCancelable,
                                   boolean isMutliselect, OnMustacheDataPickedListener l) {

        // The dialog gets this object and the current selected keys, along with the title and the
        // multi-select flag.
        MustacheDataPickDialog mMustacheDataPickDialog = MustacheDataPickDialog.getInstance(this, title,
                isMutliselect, selected);

        mMustacheDataPickDialog.isCancelable = isCancelable;

        // The map is passed only when it is non-empty; otherwise the dialog keeps its own
        // mutexKeysMap value.
        if (mutexKeysMap != null && mutexKeysMap.size() > 0) {
            mMustacheDataPickDialog.mutexKeysMap = mutexKeysMap;
        }

        mMustacheDataPickDialog.mOnMustacheDataPickedListener = l;
        mMustacheDataPickDialog.show(fm, "MustacheDataPickDialog");
    }

    public void showDataPickDialog(FragmentManager fm, int titleResId, boolean isMutliselect,
                                   OnMustacheDataPickedListener l) {
        // The title resource is loaded through mContext, so init must have run first.
        showDataPickDialog(fm, mContext.getResources().getString(titleResId), true, isMutliselect,
                l);
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean isMutliselect,
                                   OnMustacheDataPickedListener l) {
        // Overloads without isCancelable pass true.
        showDataPickDialog(fm, title, true, isMutliselect, l);
    }

    public void showDataPickDialog(FragmentManager fm, int titleResId, boolean isCancelable,
                                   boolean isMutliselect, OnMustacheDataPickedListener l) {
        showDataPickDialog(fm, mContext.getResources().getString(titleResId), isCancelable,
                isMutliselect, l);
    }

    public void showMultiStateDataPickDialog(FragmentManager fm, String title, boolean isMutliselect,
                                             OnMultiStateMustacheDataPickedListener l) {

        // The extra arguments switch the dialog to its multi-state mode and pass the excluded
        // keys. This path leaves isCancelable unset.
        MustacheDataPickDialog mMustacheDataPickDialog = MustacheDataPickDialog.getInstance(this, title,
                isMutliselect, selected, true, excluded);

        if (mutexKeysMap != null && mutexKeysMap.size() > 0) {
            mMustacheDataPickDialog.mutexKeysMap = mutexKeysMap;
        }

        mMustacheDataPickDialog.mOnMultiStateMustacheDataPickedListener = l;
        mMustacheDataPickDialog.show(fm, "MustacheDataPickDialog");
    }

    public void showMultiStateDataPickDialog(FragmentManager fm, int titleResId, boolean isMutliselect,
                                             OnMultiStateMustacheDataPickedListener l) {
        showMultiStateDataPickDialog(fm, mContext.getResources().getString(titleResId), isMutliselect, l);
    }

    public static final Creator<MustacheBase> CREATOR = new Creator<MustacheBase>() {
        @Override
        public MustacheBase createFromParcel(Parcel in) {
            // writeToParcel writes nothing, so this returns a new instance with default fields and
            // no context. init must run on it before any lookup.
            return new MustacheBase();
        }

        @Override
        public MustacheBase[] newArray(int size) {
            return new MustacheBase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
