/*
 * Collects what IabHelper's queries found: product details and owned purchases, each kept in a
 * HashMap keyed by sku.
 */
package com.ralrofen.sociality.lib.google.pay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query found: product details by SKU and the purchases the Play account owns.
 */
public class Inventory {
    private Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /**
     * Package-private, so only the billing code can create and fill one.
     */
    Inventory() {
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * Returns a new list on each call, in the map's unspecified order.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    /**
     * A later purchase with the same sku replaces the earlier one; an in-app item and a
     * subscription sharing a sku keep only the subscription, which is added second.
     */
    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
