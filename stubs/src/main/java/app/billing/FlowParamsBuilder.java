// Stands in for the billing library's BillingFlowParams builder.
package app.billing;

import java.util.ArrayList;

/**
 * Setting both lists passes here; the library throws.
 */
public final class FlowParamsBuilder {
    public ArrayList productParamsList;
    public ArrayList skuDetailsList;

    public final FlowParams build() {
        if ((productParamsList == null || productParamsList.isEmpty()) && (skuDetailsList == null || skuDetailsList.isEmpty())) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        return new FlowParams(productParamsList, skuDetailsList);
    }
}
