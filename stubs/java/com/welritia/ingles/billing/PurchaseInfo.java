// Stand-in for Google Play in-app billing (not rebuilt): the store's raw purchase response.
package com.welritia.ingles.billing;

public class PurchaseInfo {
    public final String responseData;

    public PurchaseInfo(String responseData) {
        this.responseData = responseData;
    }
}
