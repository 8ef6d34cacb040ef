/*
 * Checks that ParamsBuilder.build refuses to run without a product type and returns an object that
 * keeps its own copy of the type.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ParamsBuilderTest {
    @Test
    public void buildRejectsAMissingProductTypeAndKeepsAGivenOne() {
        ParamsBuilder builder = new ParamsBuilder();
        assertThrows(IllegalArgumentException.class, builder::build);

        builder.productType = "subs";
        ParamsBuilder params = builder.build();
        // Changing the builder after build leaves params at "subs", so build returns a separate
        // object rather than the builder itself.
        builder.productType = "inapp";
        assertEquals("subs", params.productType);
    }
}
