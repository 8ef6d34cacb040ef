// Stands in for the billing library's PurchasesResponseListener (answer to a purchases query).
package m1;

import java.util.List;

import app.billing.BillingResult;

public interface q_2 {
    void a(BillingResult billingResult, List purchases);
}
