// Stands in for the billing library's Purchase: the purchase JSON the store sends.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class Purchase {
    /** productId, purchaseToken, purchaseState, acknowledged. */
    public final JSONObject c;

    /**
     * Takes parsed JSON and no signature, unlike the billing library's Purchase, whose constructor
     * parses a JSON string and keeps a signature.
     */
    public Purchase(JSONObject json) {
        this.c = json;
    }

    /** 1 purchased, 2 pending (the store's purchaseState 4). */
    public final int a() {
        return c.optInt("purchaseState", 1) != 4 ? 1 : 2;
    }

    public final String b() {
        return c.optString("purchaseToken");
    }
}
