package androidx.activity;

/**
 * Shared small calls of the loader classes.
 */
public final class d_2 {
    /** Throws NullPointerException when obj is null. */
    public static void u(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    /** Appends a and then b to sb and returns the whole text. */
    public static String p(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
