// Stands in for the billing library's SkuDetailsResponseListener: gets the SkuDetails found, or null.
package app.billing;

import java.util.ArrayList;

public interface SkuDetailsListener {
    /**
     * Gets no BillingResult, unlike onSkuDetailsResponse.
     */
    void handleSubscriptionsResult(ArrayList skuDetails);
}
