// Stands in for the billing library's ProductDetailsResponseListener.
package app.billing;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List productDetails);
}
