// Stands in for the billing library's BillingFlowParams.ProductDetailsParams.
package app.billing;

import params.ProductParamsBuilder;

public final class ProductParams {
    public final ProductData productDetails;
    public final String offerToken;

    /**
     * Takes a null product without the library's null check.
     */
    public ProductParams(ProductParamsBuilder builder) {
        this.productDetails = (ProductData) builder.productDetails;
        this.offerToken = (String) builder.offerToken;
    }
}
