/*
 * Takes the device position from cached provider fixes and turns it into a LocationBean by reverse
 * geocoding over HTTP. A singleton holds the LocationManager and the Context of the latest caller.
 * updateLocation stores the callback and tries the most accurate last-known fix across enabled
 * providers, then a coarse, low-power provider. It either reports a null bean at once or passes
 * the fix to updateToNewLocation, which queries the geocoder and fills the bean in the
 * asynchronous response. Every path reports result code 0, so callers can tell success only by a
 * non-null bean.
 */
package com.ralrofen.sociality.lib.manager;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.mustache.MustacheData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCustomManager {
    private LocationManager locationManager;
    private boolean isNewGps = false;
    private LocationListener locationListener;
    public static LocationCustomManager instance = null;
    /**
     * 定位之后的回调接口
     */
    public static interface onLocationCustomManagerInterface {
        /**
         * @param resultCode 操作结果
         * @param bean       定位信息
         */
        public void onLocationCustomManagerCallBack(int resultCode, LocationBean bean);
    }

    /**
     * Set by updateLocation and read later inside the HTTP callbacks, so a second updateLocation
     * before the first response arrives sends the earlier result to the newer callback.
     */
    private onLocationCustomManagerInterface locationCustomManagercallback;

    private LocationCustomManager(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private Context mContext;

    /**
     * The first call with a non-null context creates the instance. Every call then replaces
     * mContext with the given context, and later geocode responses use that context for the
     * MustacheData lookups.
     */
    public static synchronized LocationCustomManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new LocationCustomManager(context);
        }
        instance.mContext = context;
        return instance;
    }

    /**
     * 开始定位（最早的位置）
     *
     * @param onLocationCustomManagerInterfacecallback
     */
    public void updateLocation(onLocationCustomManagerInterface onLocationCustomManagerInterfacecallback) {
        Location location = getLastKnownLocation();
        this.locationCustomManagercallback = onLocationCustomManagerInterfacecallback;
        // Used only when no enabled provider holds a cached fix. Neither path asks for fresh
        // updates; both read last-known locations only.
        if (location == null) {
            location = obtainLocation();
        }
        if (location == null) {
            if (onLocationCustomManagerInterfacecallback != null) {
                onLocationCustomManagerInterfacecallback.onLocationCustomManagerCallBack(0, null);
            }
        } else {
            updateToNewLocation(location);
        }
    }

    private Location obtainLocation() {
        Criteria criteria = new Criteria();
        // 低精度
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 不需要速度数据
        criteria.setSpeedRequired(false);
        // 不需要获取海拔方向数据
        criteria.setAltitudeRequired(false);
        // 不需要获取方位方向数据
        criteria.setBearingRequired(false);
        // 允许有花费
        criteria.setCostAllowed(true);
        // 低功耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // With enabledOnly true this yields null when no enabled provider fits the criteria, and
        // then there is no location to report.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return null;
        }
        Location location = locationManager.getLastKnownLocation(provider);
        return location;
    }

    // 现获取一次所有定位方式中精度最高的location
    private Location getLastKnownLocation() {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller accuracy value means a tighter radius, so a 20 m fix replaces a 150 m fix.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    // 通过地理编码接口把经纬度解析为地址信息，并回调结果
    private void updateToNewLocation(Location location) {
        if (location != null) {
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            RequestParams rp = new RequestParams();
            // Coordinates go as one "lat,lng" value, for example 31.2 and 121.5 become
            // "31.2,121.5".
            rp.addQueryStringParameter("latlng", latitude + "," + longitude);
            rp.addQueryStringParameter("sensor", "true");
            rp.addQueryStringParameter("language", "en");

            HttpHelper http = new HttpHelper();
            http.send(HttpRequest.HttpMethod.GET, "https://maps.google.com/maps/api/geocode/json", rp, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject result = new JSONObject(responseInfo.result);
                        String status = result.getString("status");
                        // Any status other than OK falls through to the null-bean callback at the
                        // end.
                        if ("OK".equals(status)) {
                            JSONArray address_components = result.getJSONArray("results");

                            JSONArray _address_components = null;
                            // Picks the address components of the first result whose types mention
                            // postal_code. If none match, the bean keeps no address fields but
                            // still gets coordinates.
                            for (int i = 0; i < address_components.length(); i++) {
                                if (address_components != null) {
                                    JSONObject _result = address_components.getJSONObject(i);
                                    // getString on a JSON array returns its JSON text, such as
                                    // ["locality","political"], so contains is a substring test on
                                    // that text.
                                    String types = _result.getString("types");
                                    if (types.contains("postal_code")) {
                                        _address_components = _result.getJSONArray("address_components");
                                        break;
                                    }
                                }
                            }
                            if (_address_components == null) {
                                _address_components = new JSONArray();
                            }

                            LocationBean bean = new LocationBean();

                            // Each component matches one branch at most, tested in the order
                            // country, first-level area, locality, postal code.
                            for (int i = 0; i < _address_components.length(); i++) {
                                JSONObject _result = _address_components.getJSONObject(i);
                                String types = _result.getString("types");
                                if (types.contains("country")) {
                                    bean.setCountry_name(_result.getString("long_name"));
                                    bean.setCountry_short_name(_result.getString("short_name"));
                                    // The country id is looked up from the long country name just
                                    // stored, using the current mContext.
                                    bean.setCountry(MustacheData.getCountryIDByName(mContext, bean.getCountry_name()));
                                } else if (types.contains("administrative_area_level_1")) {
                                    bean.setState(_result.getString("long_name"));
                                    bean.setState_short_name(_result.getString("short_name"));
                                } else if (types.contains("locality")) {
                                    bean.setCity_name(_result.getString("long_name"));
                                } else if (types.contains("\"postal_code\"")) {
                                    bean.setZip_code(_result.getString("long_name"));
                                }
                            }

                            // The state name is replaced by a state id only when a non-empty
                            // country id was found.
                            if (bean.getCountry() != null && !"".equals(bean.getCountry())) {
                                bean.setState(MustacheData.getStateID(mContext, bean.getCountry(), bean.getState()));
                            }

                            // Coordinates come from the first result, which need not be the
                            // postal-code result used for the address.
                            JSONObject gpsll = result.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                            bean.setGps_latitude(gpsll.getString("lat"));
                            bean.setGps_longitude(gpsll.getString("lng"));

                            // The return skips the null-bean callback below.
                            locationCustomManagercallback.onLocationCustomManagerCallBack(0, bean);
                            return;
                        }
                    } catch (JSONException e) {
                        // A missing key or malformed body ends here and is reported as a null
                        // bean.
                        e.printStackTrace();
                    }
                    locationCustomManagercallback.onLocationCustomManagerCallBack(0, null);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Network or HTTP failure reports the same null bean as a parse failure.
                    locationCustomManagercallback.onLocationCustomManagerCallBack(0, null);
                }
            });

        }
    }

    public void clearUpdates() {
        // Guards against a missing LocationManager or listener, so the method does nothing if no
        // listener is set.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
