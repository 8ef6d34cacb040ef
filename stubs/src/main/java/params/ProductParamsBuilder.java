// Stands in for the billing library's BillingFlowParams.ProductDetailsParams builder.
package params;

/**
 * Has no build(), so the library's checks for missing product details and a missing subscription
 * offer token never run.
 */
public final class ProductParamsBuilder {
    /** The app.billing.ProductData to buy. */
    public Object productDetails;
    /** The String offer token of the offer to buy. */
    public Object offerToken;

    public ProductParamsBuilder(int kind, Object unused) {
    }
}
