// Stand-in for Google Play in-app billing (a store service, not rebuilt). It answers unpaid:
// nothing is subscribed or purchased, there are no listings (null: "server not responding") and
// subscribe reports a billing error. Only a test's own call to the *ForTest hooks sets listings
// or a purchase; the app never calls them.
package com.welritia.ingles.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** Play's response code BILLING_UNAVAILABLE. */
    private static final int BILLING_UNAVAILABLE = 3;

    private static List<SkuDetails> sListings;
    private static final Map<String, TransactionDetails> sPurchases = new HashMap<String, TransactionDetails>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IBillingHandler mBillingHandler;

    /**
     * Context and licenseKey are ignored: no billing service is bound, and initialization is
     * always reported on the next main-loop pass.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        mBillingHandler = handler;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBillingHandler.onBillingInitialized();
            }
        });
    }

    /** The store's owned purchases are not fetched: there is no store. */
    public boolean loadOwnedPurchasesFromGoogle() {
        return false;
    }

    /**
     * Subscriptions and one-off purchases share one map here, so a product set by the test hook
     * counts as both subscribed and purchased; the real processor keeps them in separate caches.
     */
    public boolean isSubscribed(String productId) {
        return sPurchases.containsKey(productId);
    }

    public boolean isPurchased(String productId) {
        return sPurchases.containsKey(productId);
    }

    /** The listings of the asked products, or null when no listing is available. */
    public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIds, Activity activity) {
        if (sListings == null) {
            return null;
        }
        List<SkuDetails> result = new ArrayList<SkuDetails>();
        for (SkuDetails details : sListings) {
            if (productIds.contains(details.productId)) {
                result.add(details);
            }
        }
        return result;
    }

    /** Completes only for a purchase a test has set; otherwise reports billing unavailable. */
    public boolean subscribe(Activity activity, final String productId) {
        final TransactionDetails details = sPurchases.get(productId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (details != null) {
                    mBillingHandler.onProductPurchased(productId, details);
                } else {
                    mBillingHandler.onBillingError(BILLING_UNAVAILABLE, null);
                }
            }
        });
        // Here the result only tells whether a test purchase was set, not whether a purchase flow
        // was launched.
        return details != null;
    }

    /**
     * This always returns false, so the caller's own result handling always runs; the real
     * processor returns true for its own purchase-flow request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        // This only drops callbacks still queued on the main looper, such as a pending initialized
        // or purchase result, so none arrive after release.
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Test hook: the store's listings (null for none). */
    public static void setListingsForTest(List<SkuDetails> listings) {
        sListings = listings;
    }

    /** Test hook: the product counts as bought, and subscribing to it completes with details. */
    public static void setPurchaseForTest(String productId, TransactionDetails details) {
        sPurchases.put(productId, details);
    }

    /** Test hook: back to unpaid, with no listings. */
    public static void resetForTest() {
        sListings = null;
        sPurchases.clear();
    }
}
