// Stands in for the billing library's BillingResult: the response code of a billing call.
package app.billing;

public final class BillingResult {
    /** 0 OK, 1 user canceled, 4 item unavailable, 5 developer error, 7 already owned, 8 not owned, -1 disconnected. */
    public final int responseCode;

    /**
     * No debug message is kept, unlike the library's BillingResult.
     */
    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
