/*
 * Formats byte counts for display. The helper is static and the class cannot be instantiated.
 */
package app.format;

import java.text.DecimalFormat;

public final class ByteFormatter {
    private ByteFormatter() {
    }

    /**
     * Bytes as megabytes (1048576 bytes), with at most two decimals: 104857600 gives "100".
     */
    public static String toMegabytes(long bytes) {
        // DecimalFormat drops trailing zeros, so 1572864 bytes gives "1.5".
        return new DecimalFormat("0.##").format(bytes / 1048576.0);
    }
}
