/*
 * Tests ServerHelper.checkLimit against the daily traffic quota: quota() seeds the count's start
 * time and byte total in AppPreferences, and each call adds both of its byte counts to the total
 * and answers whether traffic may go on.
 */
package h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.auth.AppPreferences;

import com.elvalin.mobilesecurity.vpn.AppTestBase;
import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServerHelperTest extends AppTestBase {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private ServerHelper quota(long startTime, long used) {
        ServerHelper helper = new ServerHelper(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance(helper.context);
        AppPreferences.editor.putLong("KEY_BYTE_COUNT_START_TIME", startTime).putLong("KEY_DAILY_BYTE_COUNT", used).commit();
        return helper;
    }

    @Test
    public void countStartsAgainAfterADay() {
        // Started a day and a second ago, so the window has run out: the total restarts at 10 + 20
        // = 30 although it stood above the quota, and the start time moves to now.
        long start = System.currentTimeMillis() - DAY - 1000;
        ServerHelper helper = quota(start, ProjectConstants.DAILY_TOTAL_QUOTA_IN_BYTES + 5);
        assertTrue(helper.checkLimit(10, 20));
        assertEquals(30, AppPreferences.prefs.getLong("KEY_DAILY_BYTE_COUNT", 0));
        assertTrue(AppPreferences.prefs.getLong("KEY_BYTE_COUNT_START_TIME", 0) > start + DAY);
    }

    @Test
    public void withinTheDayTheQuotaIsReachedUnlessLicensedAndBothCount() {
        // One minute is left in the window and the total is 10 bytes below the quota: adding 4 + 6
        // lands exactly on the quota, and that already gives false.
        ServerHelper helper = quota(System.currentTimeMillis() - DAY + 60_000, ProjectConstants.DAILY_TOTAL_QUOTA_IN_BYTES - 10);
        assertFalse(helper.checkLimit(4, 6));
        assertEquals(ProjectConstants.DAILY_TOTAL_QUOTA_IN_BYTES, AppPreferences.prefs.getLong("KEY_DAILY_BYTE_COUNT", 0));

        // With a licence the same call passes, and the total still grows by 10 past the quota.
        AppPreferences.setLicenseActivated(true);
        assertTrue(helper.checkLimit(4, 6));
        assertEquals(ProjectConstants.DAILY_TOTAL_QUOTA_IN_BYTES + 10, AppPreferences.prefs.getLong("KEY_DAILY_BYTE_COUNT", 0));
    }
}
