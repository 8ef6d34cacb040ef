/*
 * Checks that a product type is set and hands back a separate copy of this builder carrying it.
 */
package app.billing;

public final class ParamsBuilder {
    public String productType;

    public ParamsBuilder() {
    }

    public ParamsBuilder(ParamsBuilder other) {
        this.productType = other.productType;
    }

    public final ParamsBuilder build() {
        if (productType == null) {
            throw new IllegalArgumentException("Product type must be set");
        }
        // The copy means later changes to this builder leave the built object unchanged.
        return new ParamsBuilder(this);
    }
}
