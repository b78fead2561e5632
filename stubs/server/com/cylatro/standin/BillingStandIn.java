// Stand-in for Google Play's in-app billing service (IInAppBillingService, API 3) and its purchase screen.
package com.cylatro.standin;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.IInAppBillingService;
import com.cylatro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Play Store on the test phone: lists the plans of R.string.google_play_skus as
 * subscriptions with prices and holds the purchases of the phone's Play account (none at first).
 * A purchase ends unpaid (RESULT_CANCELED) unless the test called allowNextPurchase() before the
 * purchase screen is answered. Play signs its purchase records with the app's licence key, which
 * is not ours to have: the records here carry no signature.
 */
public class BillingStandIn extends Service {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    private static final String[] PRICES = {"$29.99", "$74.99", "$119.99"};
    private static final String TYPE = "subs";

    /** Every purchase record this Play has issued, by token; removed from the account when consumed. */
    private static final Map<String, JSONObject> issued = new LinkedHashMap<>();
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static JSONObject pendingBuy;
    private static boolean allowNext;

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            List<String> skus = skus();
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> asked = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (asked == null) {
                return response(5);
            }
            for (String sku : asked) {
                int i = skus.indexOf(sku);
                if (i >= 0 && i < PRICES.length && TYPE.equals(type)) {
                    String price = PRICES[i];
                    long micros = Math.round(Double.parseDouble(price.substring(1)) * 1000000);
                    // Unlike Play, whose SKU details also carry a title and description, each
                    // entry here has only the id, type and price, with prices fixed in USD and
                    // matched to the SKUs by position.
                    details.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("productId", sku)
                            .fluentPut("type", type).fluentPut("price", price).fluentPut("price_amount_micros", micros)
                            .fluentPut("price_currency_code", "USD").toJSONString());
                }
            }
            Bundle b = response(0);
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            synchronized (BillingStandIn.class) {
                if (!TYPE.equals(type) || !skus().contains(sku)) {
                    return response(4);
                }
                for (JSONObject p : owned.values()) {
                    if (sku.equals(p.getString("productId")) && packageName.equals(p.getString("packageName"))) {
                        return response(7);
                    }
                }
                pendingBuy = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("packageName", packageName)
                        .fluentPut("productId", sku).fluentPut("developerPayload", payload);
                Intent screen = new Intent(PACKAGE + ".billing.PURCHASE").setPackage(PACKAGE);
                Bundle b = response(0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingStandIn.this, 0, screen,
                        PendingIntent.FLAG_IMMUTABLE));
                return b;
            }
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
            synchronized (BillingStandIn.class) {
                for (JSONObject p : owned.values()) {
                    if (type.equals(p.getString("type")) && packageName.equals(p.getString("packageName"))) {
                        String json = record(p);
                        items.add(p.getString("productId"));
                        data.add(json);
                        signatures.add("");
                    }
                }
            }
            Bundle b = response(0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            // continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is ever returned, so
            // every purchase arrives in one page, whereas Play may split a long list and hand back
            // a token for the rest.
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (BillingStandIn.class) {
                JSONObject p = owned.get(purchaseToken);
                if (p == null || !"inapp".equals(p.getString("type")) || !packageName.equals(p.getString("packageName"))) {
                    return 8;
                }
                owned.remove(purchaseToken);
                return 0;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Installs this Play on the Robolectric phone: the app's bindService(ACTION, PACKAGE) reaches a
     * fresh service whose account holds no purchases.
     */
    public static BillingStandIn register() {
        synchronized (BillingStandIn.class) {
            issued.clear();
            owned.clear();
            pendingBuy = null;
            allowNext = false;
        }
        Application app = RuntimeEnvironment.getApplication();
        BillingStandIn service = Robolectric.setupService(BillingStandIn.class);
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        ComponentName name = new ComponentName(PACKAGE, BillingStandIn.class.getName());
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PACKAGE;
        info.serviceInfo.name = name.getClassName();
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        return service;
    }

    /** The test's own call: the next purchase screen answered is paid. */
    public static synchronized void allowNextPurchase() {
        allowNext = true;
    }

    /**
     * Answers the purchase screen the activity opened last, as the buyer would: with a purchase
     * record if allowNextPurchase() was called since the last answer, else cancelled.
     */
    public static void answerPurchase(Activity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
        Intent result = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        synchronized (BillingStandIn.class) {
            if (request == null || pendingBuy == null) {
                throw new IllegalStateException("No purchase screen is open");
            }
            if (allowNext) {
                allowNext = false;
                JSONObject p = pendingBuy.fluentPut("type", TYPE)
                        .fluentPut("orderId", "GPA." + Math.abs(UUID.randomUUID().getMostSignificantBits()))
                        .fluentPut("purchaseTime", System.currentTimeMillis()).fluentPut("purchaseState", 0)
                        .fluentPut("purchaseToken", UUID.randomUUID().toString().replace("-", ""))
                        .fluentPut("autoRenewing", "subs".equals(TYPE));
                issued.put(p.getString("purchaseToken"), p);
                owned.put(p.getString("purchaseToken"), p);
                String json = record(p);
                result.putExtra("RESPONSE_CODE", 0);
                // Play also puts an INAPP_DATA_SIGNATURE extra in this result; this stub leaves it
                // out, so that extra is absent here.
                result.putExtra("INAPP_PURCHASE_DATA", json);
                                resultCode = Activity.RESULT_OK;
            } else {
                result.putExtra("RESPONSE_CODE", 1);
            }
            pendingBuy = null;
        }
        shadow.callOnActivityResult(request.requestCode, resultCode, result);
    }

    /** What the backend asks Play: did Play issue this token for this order of this product? */
    public static synchronized boolean verify(String packageName, String sku, String orderId, String token) {
        JSONObject p = issued.get(token);
        return p != null && p.getString("packageName").equals(packageName) && p.getString("productId").equals(sku)
                && p.getString("orderId").equals(orderId);
    }

    private static List<String> skus() {
        return Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.google_play_skus).split(","));
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    /** The purchase record, as INAPP_PURCHASE_DATA. */
    private static String record(JSONObject p) {
        JSONObject r = new JSONObject(new LinkedHashMap<>(p));
        r.remove("type");
        return r.toJSONString();
    }
}
