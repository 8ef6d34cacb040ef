// Stands in for the billing library's AcknowledgePurchaseResponseListener.
package m1;

import app.billing.BillingResult;

public interface b_2 {
    void d(BillingResult billingResult);
}
