// Stands in for the billing library's PurchasesUpdatedListener (purchase flow results and new purchases).
package app.billing;

import java.util.List;

public interface PurchasesUpdateListener {
    void onPurchasesUpdated(BillingResult billingResult, List purchases);
}
