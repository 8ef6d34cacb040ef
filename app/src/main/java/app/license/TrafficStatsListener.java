/*
 * Receives byte-count reports from the VPN layer and turns them into three display strings:
 * download speed, upload speed and today's quota line. It passes the per-report byte deltas to the
 * server helper's limit check, then reads the daily total from preferences. The strings are built
 * in the callback, and only the TextUpdateRunnable, built with mode 2, is run on the UI thread
 * through runOnUiThread.
 */
package app.license;

import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;

import de.blinkt.openvpn.core.CHOMARVPNService;

import app.auth.AppPreferences;
import app.format.ByteFormatter;
import app.ui.TextUpdateRunnable;
import app.vpn.ByteCountListener;

public final class TrafficStatsListener implements ByteCountListener {
    public final MainActivity activity;

    public TrafficStatsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateByteCount(long in, long out, long down, long up) {

        // down and up are the bytes since the previous report; halving them gives the speed over the
        // two-second report interval. For example, down = 4096 passes 2048.
        final String inSpeed = CHOMARVPNService.formatByteCount(down / 2, true, activity.getResources());

        final String outSpeed = CHOMARVPNService.formatByteCount(up / 2, true, activity.getResources());

        // The limit check gets the raw deltas, not the halved speeds.
        activity.serverHelper.checkLimit(down, up);
        AppPreferences appPreferences = AppPreferences.getInstance2(activity.getApplicationContext());
        // The total reads as 0 when the key has never been written. It is read after checkLimit,
        // so any change that call makes to it is already included.
        long dailyBytes = appPreferences.prefs.getLong("KEY_DAILY_BYTE_COUNT", 0);

        final boolean isPremium;
        final String quotaString;

        appPreferences = AppPreferences.getInstance2(activity.getApplicationContext());
        isPremium = appPreferences.isLicenseActivated();

        // Premium users see only the amount used. Others see it against the fixed
        // DAILY_TOTAL_QUOTA_IN_BYTES cap, with both values converted to megabytes.
        if (isPremium) {
            quotaString = String.format("%s \t %s MB", activity.getString(R.string.mainactiviy_textview_quota_used_today), ByteFormatter.toMegabytes(dailyBytes));
        } else {
            quotaString = String.format("%s \t %s/%s MB", activity.getString(R.string.mainactiviy_free_textview_quota_used_today), ByteFormatter.toMegabytes(dailyBytes), ByteFormatter.toMegabytes(ProjectConstants.DAILY_TOTAL_QUOTA_IN_BYTES));
        }

        TextUpdateRunnable preparedTextUiUpdater = new TextUpdateRunnable(this, inSpeed, outSpeed, quotaString, 2);
        activity.runOnUiThread(preparedTextUiUpdater);
    }
}
