/*
 * Runs the whole connect path with the real CHOMARVPNService in process. open registers the
 * service's binder for MainActivity's bind; connect taps start, waits for the LaunchVPN intent,
 * grants VPN consent and hands the resulting service start to the service. Tests then read the
 * imported profile from ProfileStore, the status text, the timer and whether the service stopped
 * itself. The static MainActivity.isPurchaseChecked is shared across screens and must be false
 * whenever a connect attempt has ended, by a stop, a failure or the quota. The service controller
 * is kept in a field so that later steps use the instance that answered the bind.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.license.VpnServiceConnection;
import app.profile.ServerProfile;
import app.vpn.ProfileStore;
import app.vpn.StatusCenter;

import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.CHOMARVPNService;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class MainConnectTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CHOMARVPNService> service;

    /** The host's part: the service's binder answers MainActivity's bind, then the screen opens on the named server. */
    private MainActivity open(String serverName) {
        service = Robolectric.buildService(CHOMARVPNService.class).create();
        Intent bind = new Intent(CHOMARVPNService.START_SERVICE);
        // The binder must be registered before the activity is built, because Robolectric answers
        // a bindService only with the component and binder registered here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CHOMARVPNService.class), service.get().onBind(bind));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Server name", serverName)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps start; the host's part: the VPN consent is given, then the started service runs its command. */
    private Intent connect(MainActivity main) throws Exception {
        main.vpnStartImage.performClick();
        assertEquals(main.getString(R.string.mainactiviy_textview_explanation_vpn_starting), main.statusText.getText().toString());
        // The LaunchVPN start does not happen within the click, so the test waits for it before
        // taking the intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent launchIntent = shadowOf(main).getNextStartedActivity();
        LaunchVPN launch = Robolectric.buildActivity(LaunchVPN.class, launchIntent).create().get();
        // Answers LaunchVPN's consent request with RESULT_OK, as when the user accepts.
        shadowOf(launch).receiveResult(shadowOf(launch).getNextStartedActivity(), Activity.RESULT_OK, null);
        Intent start;
        // Drains the started services and skips those without extras until the one carrying the
        // launch extras; the loop expects such an intent to be queued.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start.getExtras() == null);
        service.withIntent(start).startCommand(0, 1);
        return launchIntent;
    }

    @Test
    public void tapConnectsThroughDownloadedProfileAndSecondTapStops() throws Exception {
        MainActivity main = open("Mersin");
        Intent launchIntent = connect(main);
        // The launch intent's EXTRA_KEY names the stored profile; its server comes from the
        // downloaded file, which is gone once the profile has been imported.
        ServerProfile profile = ProfileStore.get(app, launchIntent.getStringExtra(LaunchVPN.EXTRA_KEY));
        assertEquals("mersin.vpn.example", profile.serverName);
        assertFalse(main.getFileStreamPath("Mersin.ovpn").exists());
        // The real sleep moves the wall clock past one second and idling 600 ms lets the timer
        // tick, so the time reads between 00:00:01 and 00:00:09.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(main.getString(R.string.mainactiviy_textview_explanation_vpn_started), main.statusText.getText().toString());
        assertTrue(main.timeText.getText().toString().matches("00:00:0[1-9]"));

        // A second tap stops everything: the status returns to stopped, the flag clears, the
        // service stops itself and the timer callback is removed.
        main.vpnStartImage.performClick();
        assertEquals(main.getString(R.string.mainactiviy_textview_explanation_vpn_stopped), main.statusText.getText().toString());
        assertFalse(MainActivity.isPurchaseChecked);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(main.handler.hasCallbacks(main.timeUpdater));
        // The stop acts on the traffic drawables that are shown.
        assertSame(main.downloadAnimation, main.downloadImage.getDrawable());
        assertSame(main.uploadAnimation, main.uploadImage.getDrawable());
    }

    @Test
    public void launchHandsTypedPasswordToInProcessServiceAndStarts() throws Exception {
        MainActivity main = open("Mersin");
        // A second LaunchVPN is built from the same launch intent so that its password can be set
        // before the service connection passes it on.
        LaunchVPN launch = Robolectric.buildActivity(LaunchVPN.class, connect(main)).create().get();
        launch.password = "secret";
        // Connecting the in-process binder copies the typed password into the selected profile and
        // finishes the launcher.
        new VpnServiceConnection(1, launch).onServiceConnected(null, service.get().onBind(new Intent(CHOMARVPNService.START_SERVICE)));
        assertEquals("secret", launch.selectedProfile.password);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void failedDownloadShowsErrorAndResetsFlag() {
        // An empty server name makes the download fail; the flag returns to false and the error
        // status shows, with nothing launched.
        MainActivity main = open("");
        main.vpnStartImage.performClick();
        waitFor(() -> !MainActivity.isPurchaseChecked);
        assertEquals(main.getString(R.string.mainactiviy_textview_explanation_vpn_error), main.statusText.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unreadableConfigResetsFlagAndLaunchesNothing() throws Exception {
        MainActivity main = open("Mersin");
        // The config opens a <ca> block and never closes it, so reading it must fail.
        try (FileOutputStream out = main.openFileOutput("bad.ovpn", Activity.MODE_PRIVATE)) {
            out.write("client\ndev tun\nremote a.vpn.example 1194\n<ca>\n".getBytes());
        }
        // The flag is set first so the test can see the finish broadcast reset it.
        MainActivity.isPurchaseChecked = true;
        // Reports the download as succeeded with the bad file named, so only the parse can fail;
        // afterwards the file must be deleted and nothing launched.
        main.sendBroadcast(new Intent("tr.com.ebilge.chomar.download.vpn.finish").putExtra("isDownloadSucceded", true).putExtra("vpnFileName", "bad.ovpn"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.isPurchaseChecked);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.getFileStreamPath("bad.ovpn").exists());
    }

    @Test
    public void overDailyQuotaTapStopsRunningVpnAndStartsNothing() throws Exception {
        MainActivity main = open("Mersin");
        connect(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.mainactiviy_textview_explanation_vpn_started), main.statusText.getText().toString());
        // Totals of quota − 1024 down and 2048 up add up to quota + 1024 bytes, which is past the
        // daily limit.
        StatusCenter.updateByteCount(ProjectConstants.DAILY_TOTAL_QUOTA_IN_BYTES - 1024, 2048);

        // Over the quota, a tap stops the running VPN; the next tap starts nothing and the status
        // stays stopped.
        main.vpnStartImage.performClick();
        assertFalse(MainActivity.isPurchaseChecked);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(main.getString(R.string.mainactiviy_textview_explanation_vpn_stopped), main.statusText.getText().toString());

        main.vpnStartImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.isPurchaseChecked);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.mainactiviy_textview_explanation_vpn_stopped), main.statusText.getText().toString());
    }
}
