// Stands in for the billing library's QueryProductDetailsParams builder.
package w1;

import java.util.List;

public final class v_2 {
    public List products;

    public v_2(int unused) {
    }

    /**
     * Returns nothing and stores the list unchecked, unlike the library's setProductList, which
     * returns the builder for chaining and rejects products of mixed types.
     */
    public final void c(List products) {
        this.products = products;
    }
}
