/*
 * Checks that ThrowableSuppressor.addSuppressed attaches the second throwable to the first as its
 * only suppressed exception.
 */
package app.suppress;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ThrowableSuppressorTest {
    @Test
    public void addSuppressedAttachesTheException() {
        Throwable cause = new IllegalStateException("write failed");
        Throwable closing = new RuntimeException("close failed");
        new ThrowableSuppressor().addSuppressed(cause, closing);
        assertArrayEquals(new Throwable[] {closing}, cause.getSuppressed());
    }
}
