/*
 * Parses one product's JSON into its id and formatted price. A missing key reads as an empty
 * string through optString instead of failing, while text that is not a JSON object throws
 * JSONException from the constructor.
 */
package com.ralrofen.sociality.lib.google.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as Google Play lists it (one entry of getSkuDetails' DETAILS_LIST).
 */
public class SkuDetails {
    private String mSku;
    private String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    /**
     * The formatted price in the buyer's currency, e.g. "$9.99".
     */
    public String getPrice() {
        return mPrice;
    }
}
