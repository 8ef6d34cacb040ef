// Stands in for the billing library's BillingClientStateListener.
package m1;

import app.billing.BillingResult;

public interface d_2 {
    /** The connection attempt finished with this result. */
    void a(BillingResult billingResult);

    /** The connection to the billing service was lost. */
    void c();
}
