// Stands in for the billing library's internal precondition helper.
package com.google.android.gms.internal.play_billing;

public final class zzm {
    /** Throws NullPointerException(message) for a null value. */
    public static Object zzc(Object value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
