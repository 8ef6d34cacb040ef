// Stands in for the billing library's ProductDetails: a product of the store and its offer.
package app.billing;

public final class ProductData {
    public final String productId;
    public final String productType;
    /**
     * A single offer, where the library's ProductDetails lists subscription offers apart from the
     * one-time offer.
     */
    public final OfferDetails offerDetails;

    public ProductData(String productId, String productType, OfferDetails offerDetails) {
        this.productId = productId;
        this.productType = productType;
        this.offerDetails = offerDetails;
    }

    public OfferDetails getOfferDetails() {
        return offerDetails;
    }

    public static final class OfferDetails {
        /** Names the offer in a purchase flow. */
        public final String offerToken;
        public final String formattedPrice;

        public OfferDetails(String offerToken, String formattedPrice) {
            this.offerToken = offerToken;
            this.formattedPrice = formattedPrice;
        }
    }
}
