// Stands in for the VPN core's preference helper: the app's default shared preferences.
package p2;

import android.content.Context;
import android.content.SharedPreferences;

public final class x_2 {
    private x_2() {
    }

    public static SharedPreferences O(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
