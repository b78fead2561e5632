/*
 * Reads manifest meta-data declared on the application, a broadcast receiver, a service or an
 * activity, using PackageManager lookups with GET_META_DATA. Each kind of component has a String
 * variant and an int variant. The int variant is picked by an extra boolean parameter whose value
 * is never read. When the lookup throws NameNotFoundException, the String variants print the trace
 * and return "", and the int variants return -1.
 */
package com.ralrofen.sociality.lib.utils;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/**
 * 读取配置的各种MetaData
 */
public class MetaDataUtils {

    /**
     * 从Manifest.xml中读取Application下面的配置参数（String）
     *
     * @param mContext
     * @param name     配置参数名
     * @return
     */
    public static String readFromApplication(Context mContext, String name) {
        // The lookup uses the package's own name. A key that is missing or not a string makes
        // Bundle.getString return null, not "".
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            return ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 从Manifest.xml中读取Application下面的配置参数（int）
     *
     * @param mContext
     * @param name     配置参数名
     * @return
     */
    public static int readFromApplication(Context mContext, String name, boolean isResource) {
        // isResource only selects this overload. Bundle.getInt returns 0 for a missing key, so 0
        // means the key is absent or zero, while -1 means the package lookup failed.
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            return ai.metaData.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 从Manifest.xml中读取BroadCast下面的配置参数（String）
     *
     * @param mContext
     * @param name     配置参数名
     * @return
     */
    public static String readFromBroadCast(Context mContext, String name, Class<? extends BroadcastReceiver> clazz) {
        try {
            // The ComponentName combines the context's package with the receiver class. A receiver
            // not declared in the manifest causes NameNotFoundException, so the method returns "".
            ComponentName cn = new ComponentName(mContext, clazz);
            ActivityInfo info = mContext.getPackageManager().getReceiverInfo(cn,
                    PackageManager.GET_META_DATA);
            return info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 从Manifest.xml中读取BroadCast下面的配置参数（int）
     *
     * @param mContext
     * @param name     配置参数名
     * @return
     */
    public static int readFromBroadCast(Context mContext, String name, Class<? extends BroadcastReceiver> clazz, boolean isResource) {
        try {
            ComponentName cn = new ComponentName(mContext, clazz);
            ActivityInfo info = mContext.getPackageManager().getReceiverInfo(cn,
                    PackageManager.GET_META_DATA);
            // A missing key gives 0 here, not -1.
            return info.metaData.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 从Manifest.xml中读取Service下面的配置参数（String）
     *
     * @param mContext
     * @param name     配置参数名
     * @return
     */
    public static String readFromService(Context mContext, String name, Class<? extends Service> clazz) {
        try {
            ComponentName cn = new ComponentName(mContext, clazz);
            // The service class must be declared in the manifest, or the lookup fails and the
            // method returns "".
            ServiceInfo info = mContext.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
            return info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 从Manifest.xml中读取Service下面的配置参数（int）
     *
     * @param mContext
     * @param name     配置参数名
     * @return
     */
    public static int readFromService(Context mContext, String name, Class<? extends Service> clazz, boolean isResource) {
        try {
            ComponentName cn = new ComponentName(mContext, clazz);
            ServiceInfo info = mContext.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
            // As in the other int readers, 0 means a missing key and -1 means the lookup failed.
            return info.metaData.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 从Manifest.xml中读取Activity下面的配置参数（String）
     *
     * @param mActivity
     * @param name      配置参数名
     * @return
     */
    public static String readFromActivity(Activity mActivity, String name) {
        try {
            // The activity's own component name is used, so this reads the meta-data declared on
            // the calling activity itself.
            ActivityInfo info = mActivity.getPackageManager().getActivityInfo(mActivity.getComponentName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 从Manifest.xml中读取Activity下面的配置参数（int）
     *
     * @param mActivity
     * @param name      配置参数名
     * @return
     */
    public static int readFromActivity(Activity mActivity, String name, boolean isResource) {
        try {
            ActivityInfo info = mActivity.getPackageManager().getActivityInfo(mActivity.getComponentName(), PackageManager.GET_META_DATA);
            // Returns 0 for a missing key and -1 for a lookup failure.
            return info.metaData.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
