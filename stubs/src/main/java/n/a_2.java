// Stands in for the billing library's QueryProductDetailsParams.Product builder.
package n;

public final class a_2 {
    /** Product id. */
    public String b;
    /** Product type, "subs" or "inapp". */
    public String c;

    public a_2(int kind, Object unused) {
    }

    public final a_2 d() {
        if (b == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        if (c == null) {
            throw new IllegalArgumentException("Product type must be provided.");
        }
        a_2 product = new a_2(8, null);
        product.b = b;
        product.c = c;
        return product;
    }
}
