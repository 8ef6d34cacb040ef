/*
 * Checks that the licence, login and billing screens say "error connecting" both when PortalServer
 * answers with a page that is not JSON and when it is stopped, and that the stored licence and
 * account data stay unchanged. garble reads PortalServer's static HttpServer by reflection and
 * makes it serve an HTML page on one path. The @After method stops the server after every test.
 * Each test drives a button or dialog, waits for the background request to end, then reads the
 * latest dialog and AppPreferences.
 */
package com.elvalin.mobilesecurity.vpn;

import static com.elvalin.mobilesecurity.vpn.LicenceScreensTest.latestMessage;
import static com.elvalin.mobilesecurity.vpn.LicenceScreensTest.licensed;
import static com.elvalin.mobilesecurity.vpn.LicenceScreensTest.openBilling;
import static com.elvalin.mobilesecurity.vpn.LicenceScreensTest.openKeyDialog;
import static com.elvalin.mobilesecurity.vpn.LicenceScreensTest.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.auth.AppPreferences;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** A reply that does not parse, a refusal and no server at all take different paths in the request tasks. */
public class ServerReplyTest extends AppTestBase {
    /** Until stop(), the server stand-in answers the path with a page that is not JSON (as a proxy's error page would). */
    private static void garble(String path) throws Exception {
        // field.get(null) below works only because server is a static field.
        Field field = PortalServer.class.getDeclaredField("server");
        field.setAccessible(true);
        ((HttpServer) field.get(null)).createContext(path, exchange -> {
            // Status 200 with a correct length lets the request itself succeed, so only reading
            // the body as JSON fails; this is the unreadable case, kept apart from a stopped
            // server.
            byte[] page = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, page.length);
            exchange.getResponseBody().write(page);
            // Closing the exchange ends this reply and frees the connection for the client.
            exchange.close();
        });
    }

    @After
    public void dropGarbledServer() {
        // Also runs after tests that stopped the server themselves, so stop is called twice there.
        PortalServer.stop();
    }

    private static void checkKey(LicenseKeyActivity screen) {
        // The dialog shown before the click is kept so the wait can tell a new dialog from it; the
        // wait also skips the please-wait dialog, so latestMessage then reads the check's result.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.activationButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !screen.getString(R.string.please_wait).equals(latestMessage()));
    }

    @Test
    public void licenceCheckUnreadableOrUnreachableKeepsStoredLicenceAndSaysErrorConnecting() throws Exception {
        licensed("OLD-KEY");
        // The screen checks KEY-1 from the intent extra while OLD-KEY is the stored licence, so
        // the assertions below can tell whether a failed check overwrote it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LicenseKeyActivity.class).putExtra("licenseKey", "KEY-1");
        LicenseKeyActivity screen = Robolectric.buildActivity(LicenseKeyActivity.class, start).setup().get();
        garble("/api/licenses/v1/CheckLicense");
        checkKey(screen);
        assertEquals(screen.getString(R.string.error_connecting_server), latestMessage());
        assertTrue(AppPreferences.isLicenseActivated());

        PortalServer.stop();
        checkKey(screen);
        assertEquals(screen.getString(R.string.error_connecting_server), latestMessage());
        assertTrue(AppPreferences.isLicenseActivated());
        assertEquals("OLD-KEY", AppPreferences.prefs.getString("KEY_LICENSE", ""));
    }

    @Test
    public void unreadableLoginReplyCountsAsNoServerAndStoresNothing() throws Exception {
        garble("/api/Accounts/V2/loginMobileDevice");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailEditText.setText("garbled@mail.example");
        login.passwordEditText.setText("pw");
        login.loginButton.performClick();
        // alertDialog is set only once the login request has come back, so this waits for its
        // outcome.
        waitFor(() -> login.alertDialog != null);
        assertEquals(login.getString(R.string.error_connecting_server), AccountScreensTest.resultText(login.alertDialog));
        // An empty MailAddress shows that the typed address was not stored after the unreadable
        // reply.
        assertEquals("", AppPreferences.prefs.getString("MailAddress", ""));
    }

    @Test
    public void billingKeyCheckWithUnreadableReplySaysErrorConnectingNotInvalid() throws Exception {
        BillingActivity screen = openBilling();
        garble("/api/licenses/v1/CheckLicense");
        EditText input = openKeyDialog(screen);
        input.setText("KEY-2");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The key check is treated as finished once skuListener has been cleared.
        waitFor(() -> screen.skuListener == null);
        assertEquals(screen.getString(R.string.error_connecting_server), latestMessage());
    }

    @Test
    public void billingWithoutServerKeepsLicenceOpensNoBillingAndKeyCheckSaysErrorConnecting() {
        // The server is stopped before the screen is built, so the sync that the screen starts on
        // opening finds no server.
        PortalServer.stop();
        licensed("KEY-3");
        AppPreferences.setDeviceUniqueId("device-1");
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class).setup().get();
        waitForMessage(R.string.error_connecting_server);
        // Kept so the end of the test can prove that the key check showed its own error dialog
        // instead of leaving the sync error in view.
        Dialog syncError = ShadowDialog.getLatestDialog();
        assertTrue(AppPreferences.isLicenseActivated());
        // No billing client is made after the failed sync, and the progress dialog is already
        // hidden.
        assertNull(screen.billingClient);
        assertFalse(screen.progressDialog.isShowing());

        EditText input = openKeyDialog(screen);
        input.setText("KEY-3");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.skuListener == null);
        assertNotSame(syncError, ShadowDialog.getLatestDialog());
        assertEquals(screen.getString(R.string.error_connecting_server), latestMessage());
    }
}
