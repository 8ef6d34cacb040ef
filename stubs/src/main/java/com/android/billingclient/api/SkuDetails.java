// Stands in for the billing library's SkuDetails: the product JSON the store sends.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class SkuDetails {
    /** productId, type, title, price. */
    public final JSONObject b;

    /**
     * Takes parsed JSON, unlike the billing library's SkuDetails, whose constructor parses a JSON
     * string and can throw JSONException.
     */
    public SkuDetails(JSONObject json) {
        this.b = json;
    }
}
