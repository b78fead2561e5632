/*
 * Talks to the Play billing service over a bound connection. startSetup binds the service; its
 * connection callback fills mService, checks API 3 support and sets mSetupDone and
 * mSubscriptionsSupported. Every public operation first checks that the helper is neither disposed
 * nor unset, and throws IllegalStateException otherwise. A purchase is split in two:
 * launchPurchaseFlow stores the request code, listener and item type, and handleActivityResult
 * reads and clears them. queryInventory and consume block, while their async versions run them on
 * a new thread and post the result to the main looper. dispose unbinds the service and stops
 * pending callbacks.
 */
package com.ralrofen.sociality.lib.google.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API 3) through the Play Store's IInAppBillingService: setup, product
 * and purchase queries, the purchase screen and consumption. A purchase record is accepted only
 * if its signature verifies with the app's Play licence key (base64 X.509 RSA public key).
 */
public class IabHelper {
    /**
     * Public so that IabResult and callers can compare against them; 1 is used only inside
     * handleActivityResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /**
     * Failure codes produced by the helper itself, as opposed to codes passed through from Play;
     * IabResult treats them like any other non-zero code, so isSuccess is false for them.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    private static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Item type strings sent to the service and stored in each Purchase.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    private static final int API_VERSION = 3;
    private static final String SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String SERVICE_PACKAGE = "com.android.vending";

    /**
     * Bundle keys read from or written to the service's request and answer bundles.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    private Context mContext;
    private String mSignatureBase64;
    private IInAppBillingService mService;
    /**
     * Becomes true only after in-app billing answered OK in the connection callback, and is
     * cleared by startSetup and dispose. Volatile, so the write from that callback is seen by
     * other threads.
     */
    private volatile boolean mSetupDone = false;
    /**
     * Decided once during setup; it gates subscription purchases and the subscription half of
     * queryInventory.
     */
    private boolean mSubscriptionsSupported = false;

    protected boolean mDisposed = false;
    protected ServiceConnection mServiceConn;

    /**
     * State of the single purchase in flight. A second launch overwrites it, so only the latest
     * listener hears back.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the Play Store's billing service and checks that it supports API 3. The listener
     * hears BILLING_UNAVAILABLE at once when no such service is installed, otherwise it is called
     * on the main thread once the service is connected.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Cleared first so that every operation throws until the new connection has confirmed
        // support.
        checkNotDisposed();
        mSetupDone = false;
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // If dispose ran before the connection arrived, mService stays unset and the
                // listener is never called.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                IabResult result;
                try {
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        // Subscription support is asked only when in-app billing is supported.
                        mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName,
                                ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                        mSetupDone = true;
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                    } else {
                        result = new IabResult(response, "In-app billing v3 is not supported.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while setting up billing.");
                }
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };

        // The package is fixed so that only the Play Store's service can bind. When no such
        // service exists or bindService returns false, the listener is called synchronously,
        // before startSetup returns.
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()
                || !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Unbinds while mServiceConn is still set, then clears it. A second dispose therefore skips
     * the unbind, and async results that arrive later are dropped because they check mDisposed.
     */
    public void dispose() {
        mSetupDone = false;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Misuse throws instead of reaching any listener; failures reported through IabResult are
     * reserved for billing outcomes.
     */
    protected void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    protected void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Opens Play's purchase screen for the sku; its answer arrives through handleActivityResult.
     * extraData travels as the purchase's developer payload.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        IabResult result;
        // Failures on this path, including this one, reach the listener synchronously with a null
        // purchase.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            result = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        } else {
            try {
                Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                        itemType, extraData);
                // A non-zero code from Play goes to the listener unchanged as the result's
                // response.
                int response = getResponseCode(buyIntentBundle);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                    // Saved only once Play has given a buy intent, so handleActivityResult can
                    // match the returning result to this flow.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    mPurchasingItemType = itemType;
                    // Empty fill-in intent and zero flags; the listener is called later from
                    // handleActivityResult.
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
                            0, 0, 0);
                    return;
                }
                result = new IabResult(response, "Unable to buy item.");
            } catch (IntentSender.SendIntentException e) {
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to open the purchase screen.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
            }
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Hands the purchase screen's answer to the purchase listener. Returns false for results of
     * other requests.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests are rejected before any check. A result repeated after the
        // listener was cleared is also ignored, and so is request code 0 when no flow is pending.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the call, so each flow reports exactly once.
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // Missing data counts as a user cancel. For example, RESULT_CANCELED with extras lacking
        // RESPONSE_CODE gives response 0, fails the RESULT_OK test, and the else branch turns 0
        // into 1.
        int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : getResponseCode(data.getExtras());
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            // The signature is checked on the raw purchase string before any parsing; a failed
            // check gives -1003 and a null purchase.
            if (!verifyPurchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE))) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    // The item type comes from the launch, not from the purchase data.
                    purchase = new Purchase(mPurchasingItemType, purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else {
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED
                    : response, "The purchase was not completed.");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Blocking: the purchases the Play account owns (only those with a valid signature) and, if
     * querySkuDetails, the details of moreSkus, each looked up as in-app item and as subscription.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        // The checks throw IllegalStateException. RemoteException and JSONException from the
        // service are turned into IabException with the helper's own codes.
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inv = new Inventory();
        try {
            // Both item types fill the same Inventory, so the subscription pass runs second.
            queryItems(inv, ITEM_TYPE_INAPP, querySkuDetails, moreSkus);
            if (mSubscriptionsSupported) {
                queryItems(inv, ITEM_TYPE_SUBS, querySkuDetails, moreSkus);
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inv;
    }

    /**
     * Pages through the owned purchases of one item type, then optionally fetches product details
     * for skus with that same type. Any non-OK code or malformed answer throws, losing what was
     * gathered for this call.
     */
    private void queryItems(Inventory inv, String itemType, boolean querySkuDetails, List<String> skus)
            throws RemoteException, JSONException, IabException {
        String packageName = mContext.getPackageName();
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, packageName, itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The two lists are paired by index, so they must have the same length.
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Bad response when querying owned items.");
            }
            for (int i = 0; i < dataList.size(); i++) {
                // A record whose signature fails is skipped silently rather than failing the
                // query.
                if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    inv.addPurchase(new Purchase(itemType, dataList.get(i)));
                }
            }
            // Paging stops when the token is null or empty.
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));

        // Owned purchases are still collected when details are not wanted or skus is null or
        // empty.
        if (!querySkuDetails || skus == null || skus.isEmpty()) {
            return;
        }
        Bundle query = new Bundle();
        // Copied into an ArrayList because the Bundle call takes one.
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
        Bundle details = mService.getSkuDetails(API_VERSION, packageName, itemType, query);
        int response = getResponseCode(details);
        // A null details bundle makes getResponseCode return -1002, which is then thrown.
        ArrayList<String> detailsList = details == null ? null : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (response != BILLING_RESPONSE_RESULT_OK || detailsList == null) {
            // An OK code with no details list is reported as -1002 rather than 0.
            throw new IabException(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
                    "Error refreshing inventory (querying prices of items).");
        }
        for (String json : detailsList) {
            inv.addSkuDetails(new SkuDetails(json));
        }
    }

    /**
     * Runs queryInventory on a new thread; the listener is called on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // The checks run on the caller's thread before the thread starts, so misuse throws there.
        // Every call starts its own thread, and concurrent calls have no order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    // On failure inv stays null, so the listener gets the failure result with a
                    // null inventory.
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult resultF = result;
                final Inventory invF = inv;
                // Posted to the main looper and dropped if the helper was disposed in the
                // meantime.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDisposed && listener != null) {
                            listener.onQueryInventoryFinished(resultF, invF);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking: uses up an owned in-app item so that it can be bought again.
     */
    protected void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        // Only in-app items that carry a token can be consumed; subscriptions and tokenless
        // records throw -1010.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType()) || TextUtils.isEmpty(purchase.getToken())) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
        }
    }

    /**
     * Runs consume on a new thread; the listener is called on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The success result stands unless consume throws, in which case the exception's
                // result replaces it.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                try {
                    consume(purchase);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult resultF = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDisposed && listener != null) {
                            listener.onConsumeFinished(purchase, resultF);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Play omits RESPONSE_CODE when the answer is OK.
     */
    private static int getResponseCode(Bundle b) {
        // Null bundle gives -1002, a missing key gives 0, any Number gives its int value (a Long 0
        // gives 0), and any other type gives -1002.
        if (b == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        Object o = b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * True when signature is Play's SHA1withRSA signature of signedData under the app's key.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // Any empty input fails verification without calling into java.security.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(mSignatureBase64)) {
            return false;
        }
        try {
            // The key is decoded again on every call. Bad base64, a bad key or an unknown
            // algorithm all land in the catch, so verification returns false and never throws.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The exact string received is verified as UTF-8 bytes, so it must not be
            // re-serialised before this check.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
