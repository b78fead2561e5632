/*
 * Parses one purchase record from JSON and keeps the item type the caller supplies next to it. The
 * token is what consume sends back to Play, and the developer payload is the extraData given at
 * launch.
 */
package com.ralrofen.sociality.lib.google.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase record as Google Play signs it (INAPP_PURCHASE_DATA).
 */
public class Purchase {
    private String mItemType;
    private String mOrderId;
    private String mPackageName;
    private String mSku;
    private String mDeveloperPayload;
    private String mToken;
    private boolean mIsAutoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        // Throws JSONException only when the text is not a JSON object. optString returns an empty
        // string for missing keys and optBoolean returns false, so the getters never return null
        // from the JSON.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // Taken from the caller because the purchase JSON is not read for a type.
        mItemType = itemType;
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mIsAutoRenewing = o.optBoolean("autoRenewing");
    }

    /**
     * "inapp" or "subs".
     */
    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }
}
