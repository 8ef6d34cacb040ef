package h;

import android.content.Context;

import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;

import java.util.Date;

import app.auth.AppPreferences;

/**
 * Daily traffic quota of the free tier, kept in the app preferences.
 */
public final class ServerHelper {
    public final Context context;

    public ServerHelper(Context context) {
        this.context = context;
    }

    /**
     * A licensed user has no quota. Otherwise in + out is added to the day's byte count, which
     * starts again from 0 once a day has passed since KEY_BYTE_COUNT_START_TIME. True while the
     * count stays under DAILY_TOTAL_QUOTA_IN_BYTES.
     */
    public final boolean checkLimit(long in, long out) {
        AppPreferences.getInstance(context);
        if (AppPreferences.isLicenseActivated()) {
            return true;
        }
        final long now = new Date().getTime();
        long dailyBytes = AppPreferences.prefs.getLong("KEY_DAILY_BYTE_COUNT", 0L);
        if (now - AppPreferences.prefs.getLong("KEY_BYTE_COUNT_START_TIME", 0L) >= 24L * 60 * 60 * 1000) {
            dailyBytes = 0L;
            AppPreferences.editor.putLong("KEY_BYTE_COUNT_START_TIME", now);
        }
        dailyBytes += in + out;
        AppPreferences.editor.putLong("KEY_DAILY_BYTE_COUNT", dailyBytes).commit();
        return dailyBytes < ProjectConstants.DAILY_TOTAL_QUOTA_IN_BYTES;
    }
}
