// Stands in for the billing library's AcknowledgePurchaseParams.
package m1;

/**
 * A plain token field, with none of the library builder's required-token check.
 */
public final class a_2 {
    /** Token of the purchase to acknowledge. */
    public String a;
}
