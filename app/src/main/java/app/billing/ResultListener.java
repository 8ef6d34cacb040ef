/*
 * Single-method callback that receives a BillingResult.
 */
package app.billing;

public interface ResultListener {
    void onResult(BillingResult billingResult);
}
