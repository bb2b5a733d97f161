// Stand-in for Google Play in-app billing (not rebuilt): a completed purchase.
package com.welritia.ingles.billing;

public class TransactionDetails {
    public final String orderId;
    public final String purchaseToken;
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(String orderId, String purchaseToken, PurchaseInfo purchaseInfo) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseInfo = purchaseInfo;
    }
}
