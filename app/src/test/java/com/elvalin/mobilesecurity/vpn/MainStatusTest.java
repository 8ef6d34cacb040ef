/*
 * Feeds StatusCenter updates and broadcasts to a freshly set up MainActivity and checks the texts
 * it derives. These are the speeds, today's usage against the free quota, the connection timer,
 * the no-connection dialog, the status for each VPN state and the toolbar menu targets. The counts
 * passed to updateByteCount are running totals, so each call adds only the growth since the last
 * call to KEY_DAILY_BYTE_COUNT.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import app.auth.AppPreferences;
import app.vpn.ConnectionLevel;
import app.vpn.StatusCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainStatusTest extends AppTestBase {
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void byteCountsShowSpeedAndCountTowardUsedToday() {
        MainActivity main = open();
        String free = main.getString(R.string.mainactiviy_free_textview_quota_used_today);
        // The expected speeds equal bytes × 8 / 2 in decimal kilobits: 4096 → 16384 → 16.4 and
        // 2048 → 8192 → 8.2. Usage is 6144 bytes, about 0.006 MB at 1048576 bytes per MB, shown as
        // 0.01.
        StatusCenter.updateByteCount(4096, 2048);
        assertEquals("16.4 kbit/s", text(main.speedDownText));
        assertEquals("8.2 kbit/s", text(main.speedUpText));
        assertEquals(6144, AppPreferences.prefs.getLong("KEY_DAILY_BYTE_COUNT", 0));
        assertEquals(free + " \t 0.01/100 MB", text(main.dailyUsageText));

        // New totals of 30 MB + 20 MB give 52428800 bytes; the stored count equals that rather
        // than 6144 more, because only the growth is added.
        StatusCenter.updateByteCount(31457280, 20971520);
        assertEquals(52428800, AppPreferences.prefs.getLong("KEY_DAILY_BYTE_COUNT", 0));
        assertEquals(free + " \t 50/100 MB", text(main.dailyUsageText));

        AppPreferences.setLicenseActivated(true);
        StatusCenter.updateByteCount(41943040, 20971520);
        // Once licensed, the text drops the free limit: 40 MB + 20 MB = 62914560 bytes, shown as
        // 60 MB under the plain label.
        assertEquals(main.getString(R.string.mainactiviy_textview_quota_used_today) + " \t 60 MB", text(main.dailyUsageText));
    }

    @Test
    public void connectionTimeBroadcastRestartsTimer() {
        MainActivity main = open();
        // A connection made 3725000 ms ago is 3725 s, that is 1 h 2 min 5 s, so the restarted
        // timer reads 01:02:05.
        main.sendBroadcast(new Intent("com.elvalin.mobilesecurity.vpn.connection.time.broadcast")
                .putExtra("com.elvalin.mobilesecurity.vpn.connection.time.broadcast.connectedtime", System.currentTimeMillis() - 3725000L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:02:05", text(main.timeText));
    }

    @Test
    public void lostConnectivityShowsDialogAndErrorState() {
        MainActivity main = open();
        // noConnectivity set to true marks the network as lost, which raises the dialog and the
        // error state.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", true));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.mainactiviy_warningdialogtext_no_connection_message), text(dialog.findViewById(android.R.id.message)));
        assertEquals(main.getString(R.string.mainactiviy_textview_explanation_vpn_error), text(main.statusText));
        assertEquals(main.getString(R.string.error_connecting), text(main.disconnectSituationText));
    }

    @Test
    public void vpnStatesMapToScreenStates() {
        MainActivity main = open();
        // Each raw state name maps to a status text, and both a cancelled permission and no
        // process count as stopped; every case passes the same connection level.
        String[][] cases = {
                {"CONNECTED", main.getString(R.string.mainactiviy_textview_explanation_vpn_started)},
                {"USER_VPN_PERMISSION_CANCELLED", main.getString(R.string.mainactiviy_textview_explanation_vpn_stopped)},
                {"WAIT", main.getString(R.string.mainactiviy_textview_explanation_vpn_starting)},
                {"NOPROCESS", main.getString(R.string.mainactiviy_textview_explanation_vpn_stopped)},
        };
        for (String[] c : cases) {
            StatusCenter.updateStatus(c[0], ConnectionLevel.CONNECTING);
            assertEquals(c[0], c[1], text(main.statusText));
        }
    }

    @Test
    public void toolbarMenuOpensHelpLinkAndSettings() {
        MainActivity main = open();
        main.topAppBar.getMenu().performIdentifierAction(R.id.help_and_support, 0);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(main.getString(R.string.contact_us_link), help.getDataString());

        // Settings starts SettingsActivity and also finishes the main screen.
        main.topAppBar.getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
