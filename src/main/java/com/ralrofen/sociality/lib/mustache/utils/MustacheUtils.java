/*
 * Loads a JSON asset and turns it into key/value lookups. getData and getDataList read the named
 * asset into one string, then parse it as an array of two-element arrays in which element 1 is the
 * key and element 0 the value; getData returns a map and getDataList an ordered list of entries.
 * Any exception while loading is printed and replaced by an empty map or list. A lazily created
 * singleton keeps the application context from the latest call.
 */
package com.ralrofen.sociality.lib.mustache.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MustacheUtils {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile MustacheUtils mInstance = null;

    private Context mContext;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static MustacheUtils getInstance() {
        if (mInstance == null) {
            synchronized (MustacheManager.class) {
                if (mInstance == null) {
                    mInstance = new MustacheUtils();
                }
            }
        }
        return mInstance;
    }

    public Map<String, String> getData(Context context, String mustacheData){
        Map<String, String> map;

        try {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an Activity.
            mContext = context.getApplicationContext();
            String data = readFileFromAssets(mContext, mustacheData);

            map = loadData(data);
        } catch (Exception e) {
            e.printStackTrace();

            map = new HashMap<>();
        }

        return map;
    }

    /**
     * Later pairs overwrite earlier ones with the same key and order is lost; for example
     * [["Hi","greet"],["Hey","greet"]] gives {"greet":"Hey"}.
     */
    public Map<String, String> loadData(String data){
        Map<String, String> mDataCacheMap = new HashMap<>();

        JSONArray jsonArray = JSON.parseArray(data);
        for (Object object : jsonArray){
            JSONArray valueArray = (JSONArray) object;

            // each entry is [value, key]
            mDataCacheMap.put(valueArray.getString(1), valueArray.getString(0));
        }

        return mDataCacheMap;
    }

    public List<Map.Entry<String, String>> getDataList(Context context, String mustacheData){
        List<Map.Entry<String, String>> list;

        try {
            mContext = context.getApplicationContext();
            String data = readFileFromAssets(mContext, mustacheData);

            list = loadDataList(data);
        } catch (Exception e) {
            e.printStackTrace();

            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Unlike loadData, this keeps file order and duplicate keys, taking each entry from a
     * one-entry HashMap built for that pair.
     */
    public List<Map.Entry<String, String>> loadDataList(String data){
        List<Map.Entry<String, String>> mDataCacheList = new ArrayList<>();

        JSONArray jsonArray = JSON.parseArray(data);
        for (Object object : jsonArray){
            JSONArray valueArray = (JSONArray) object;
            Map<String, String> map = new HashMap<>();
            map.put(valueArray.getString(1), valueArray.getString(0));

            mDataCacheList.add(map.entrySet().iterator().next());
        }

        return mDataCacheList;
    }

    /**
     * Lines are joined with no separator, so line breaks vanish. A read failure is printed, and
     * the text read so far (or "") is returned.
     */
    private String readFileFromAssets(Context context, String fileName){
        String str = "";
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(fileName));
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                str += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return str;
    }
}
