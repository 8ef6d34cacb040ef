/*
 * Counts traffic against the free daily quota, using counters stored in the app's shared
 * preferences.
 */
package h;

import android.content.Context;

import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;

import java.util.Date;

import app.auth.AppPreferences;

/**
 * The day's traffic count and the free tier's daily quota, kept in the app preferences.
 */
public final class ServerHelper {
    public final Context context;

    public ServerHelper(Context context) {
        this.context = context;
    }

    /**
     * Adds in + out to the day's byte count, which starts again from 0 once a day has passed since
     * KEY_BYTE_COUNT_START_TIME. True for a licensed user, else while the count stays under
     * DAILY_TOTAL_QUOTA_IN_BYTES.
     */
    public final boolean checkLimit(long in, long out) {
        // The result is discarded, and the call is made before the static prefs and editor below
        // are read.
        AppPreferences.getInstance(context);
        final long now = new Date().getTime();
        long dailyBytes = AppPreferences.prefs.getLong("KEY_DAILY_BYTE_COUNT", 0L);
        // With no start time stored, the default of 0 makes the first call reset the count, since
        // now minus 0 is far above 86400000 ms.
        if (now - AppPreferences.prefs.getLong("KEY_BYTE_COUNT_START_TIME", 0L) >= 24L * 60 * 60 * 1000) {
            dailyBytes = 0L;
            // Not committed on its own. The commit after the next putLong writes both pending
            // values together.
            AppPreferences.editor.putLong("KEY_BYTE_COUNT_START_TIME", now);
        }
        dailyBytes += in + out;
        AppPreferences.editor.putLong("KEY_DAILY_BYTE_COUNT", dailyBytes).commit();
        // Bytes are counted even for a licensed user, and the license only skips the quota test.
        return AppPreferences.isLicenseActivated() || dailyBytes < ProjectConstants.DAILY_TOTAL_QUOTA_IN_BYTES;
    }
}
