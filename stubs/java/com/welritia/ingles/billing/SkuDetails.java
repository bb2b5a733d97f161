// Stand-in for Google Play in-app billing (not rebuilt): a product listing of the store.
package com.welritia.ingles.billing;

public class SkuDetails {
    public final String productId;
    public final double priceValue;
    public final String currency;
    public final String priceText;

    public SkuDetails(String productId, double priceValue, String currency, String priceText) {
        this.productId = productId;
        this.priceValue = priceValue;
        this.currency = currency;
        this.priceText = priceText;
    }
}
