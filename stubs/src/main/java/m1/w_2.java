// Stands in for the billing library's table of fixed billing results.
package m1;

import app.billing.BillingResult;

public final class w_2 {
    /** Developer error: the call's parameters are wrong. */
    public static final BillingResult e = new BillingResult(5);
    /** The client is not connected to the billing service. */
    public static final BillingResult k = new BillingResult(-1);
}
