// Stands in for the billing library's BillingFlowParams: what a purchase flow is to buy.
package app.billing;

import java.util.ArrayList;

public final class FlowParams {
    /** ProductParams, or null when skuDetailsList names the product. */
    public final ArrayList productParamsList;
    /** com.android.billingclient.api.SkuDetails, or null. */
    public final ArrayList skuDetailsList;

    /**
     * Has no account ids or subscription update settings, unlike BillingFlowParams.
     */
    FlowParams(ArrayList productParamsList, ArrayList skuDetailsList) {
        this.productParamsList = productParamsList;
        this.skuDetailsList = skuDetailsList;
    }
}
