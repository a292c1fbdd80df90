// Stand-in for the Play billing client 2.x/3.x (no registry serves those versions): a product's
// details as the store's JSON gives them. The stand-in's client never returns any.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getDescription() {
        return mJson.optString("description");
    }

    public String getSubscriptionPeriod() {
        return mJson.optString("subscriptionPeriod");
    }

    public String getPrice() {
        return mJson.optString("price");
    }

    public String getPriceCurrencyCode() {
        return mJson.optString("price_currency_code");
    }
}
