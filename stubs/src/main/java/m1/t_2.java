// Stands in for the billing library's QueryProductDetailsParams.
package m1;

import java.util.List;

public final class t_2 {
    /** The n.a_2 products to look up. */
    public final List products;

    public t_2(w1.v_2 builder) {
        // Takes the builder's list as given, with none of the library's checks for an empty or
        // unset product list.
        this.products = builder.products;
    }
}
