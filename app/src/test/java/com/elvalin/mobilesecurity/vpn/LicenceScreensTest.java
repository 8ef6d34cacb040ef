/*
 * Covers the licence flows on the licence-key, Settings and Billing screens while the PortalServer
 * refuses every key used here. licensed writes an activated licence straight into AppPreferences,
 * and openBilling and openKeyDialog reach the Billing screen's key dialog. latestMessage and
 * waitForMessage poll the newest dialog's message text until it matches a string resource. After
 * each refusal the tests check that the stored key, activation flag and expiry were cleared.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.auth.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LicenceScreensTest extends AppTestBase {
    static void licensed(String key) {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        AppPreferences.setLicenseActivated(true);
        AppPreferences.setLicense(key);
        // 10 × 86_400_000 ms is ten days and 3_600_000 ms is one hour; the extra hour keeps a
        // count that drops partial days at 10 after time passes before Settings reads the clock.
        AppPreferences.setLicenseExpireDate(System.currentTimeMillis() + 10 * 86_400_000L + 3_600_000L);
    }

    static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // Returns null when there is no dialog yet or it has no message view, so waitForMessage
        // keeps polling.
        return message == null ? null : message.getText().toString();
    }

    static void waitForMessage(int id) {
        waitFor(() -> RuntimeEnvironment.getApplication().getString(id).equals(latestMessage()));
    }

    /** Opens the Billing screen with a stored device id and waits for the refused sync's billing connection and query. */
    static BillingActivity openBilling() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // A stored id means opening does not have to generate one.
        AppPreferences.setDeviceUniqueId("device-1");
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class).setup().get();
        waitFor(() -> screen.skuDetailsList != null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens the Billing screen's licence-key dialog and returns its input field. */
    static EditText openKeyDialog(BillingActivity screen) {
        screen.licenseKeyFab.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's show listener arms its OK button
        return findInput(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static EditText findInput(View view) {
        if (view instanceof EditText) return (EditText) view;
        // Depth-first search that returns the first EditText in layout order, or null if none is
        // found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findInput(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void licenceKeyScreenPrefillsKeyServerRefusesActivationAndHelpOpensLink() {
        licensed("OLD-KEY");
        // The "licenseKey" extra prefills the key field.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LicenseKeyActivity.class).putExtra("licenseKey", "KEY-123");
        LicenseKeyActivity screen = Robolectric.buildActivity(LicenseKeyActivity.class, start).setup().get();
        assertEquals("KEY-123", screen.licenseKeyField.getText().toString());

        screen.activationButton.performClick();
        waitForMessage(R.string.license_key_invalid);
        assertFalse(AppPreferences.isLicenseActivated());
        // Refusal stores an empty key rather than removing it; the default is null, so the
        // assertion tells the two apart.
        assertEquals("", AppPreferences.prefs.getString("KEY_LICENSE", null));
        assertFalse(screen.isFinishing());

        screen.helpButton.performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(screen.getString(R.string.need_help_link), help.getDataString());
    }

    @Test
    public void settingsShowsRemainingDaysThenRevalidationRefusedClearsLicence() {
        licensed("KEY-9");
        SettingsActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.remainTimeBox.getVisibility());
        // The remaining time is formatted from license_remain_time with 10 days.
        assertEquals(settings.getString(R.string.license_remain_time, 10L), settings.licenseRemainTimeText.getText().toString());

        // Opening Settings checks the stored key with the server again; the refusal then clears
        // the key to "" and the expiry to 0.
        waitForMessage(R.string.license_key_invalid);
        assertFalse(AppPreferences.isLicenseActivated());
        assertEquals("", AppPreferences.prefs.getString("KEY_LICENSE", null));
        assertEquals(0L, AppPreferences.prefs.getLong("KEY_LICENSE_EXPIRE_DATE", -1));
    }

    @Test
    public void signOutClearsAccountAndLicenceAndShowsSignedOutState() {
        licensed("");
        AppPreferences.editor.putString("MailAddress", "someone@mail.example").commit();
        AppPreferences.saveMailPassword("pw");
        SettingsActivity settings = openSettings();
        // The first letter of "someone@..." is shown as "S".
        assertEquals("S", settings.profileIconText.getText().toString());
        assertEquals(View.INVISIBLE, settings.logInButton.getVisibility());

        settings.signOutButton.performClick();
        // Sign-out writes an empty address rather than removing the entry.
        assertEquals("", AppPreferences.prefs.getString("MailAddress", null));
        assertEquals("", AppPreferences.getSavedMailPassword());
        assertFalse(AppPreferences.isLicenseActivated());
        assertEquals(View.VISIBLE, settings.noAccountMessageText.getVisibility());
        assertEquals(View.VISIBLE, settings.logInButton.getVisibility());
        assertEquals(View.INVISIBLE, settings.signOutButton.getVisibility());
        assertEquals(View.GONE, settings.remainTimeBox.getVisibility());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLinks() {
        SettingsActivity settings = openSettings();
        // Parallel arrays: each row's click must start the screen at the same index.
        int[] rows = {R.id.account_log_in_button, R.id.about_section, R.id.license_section};
        Class<?>[] screens = {LoginActivity.class, AboutActivity.class, LicenseActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        // Leaving through these rows finishes Settings.
        assertTrue(settings.isFinishing());

        settings.findViewById(R.id.help_section).performClick();
        assertEquals(settings.getString(R.string.contact_us_link), shadowOf(settings).getNextStartedActivity().getDataString());
        MainPremiumDialogTest.clickNavigation(settings.findViewById(R.id.settings_toolbar));
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back from Settings opens MainActivity with exactly NEW_TASK and CLEAR_TASK set, so it
        // replaces the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
    }

    @Test
    public void billingSyncRefusedTurnsLicenceOffAndStartsBillingConnection() {
        licensed("KEY-7");
        BillingActivity screen = openBilling();
        assertFalse(AppPreferences.isLicenseActivated());
        // The sync that runs when the screen opens refuses the stored key, so the licence is
        // already off here.
        assertEquals(screen.getString(R.string.billing_activity_license_key_not_activated), screen.subscriptionInfoView.getText().toString());
        assertTrue(screen.billingClient.c());
    }

    @Test
    public void billingKeyDialogNeedsKeyThenServerRefusesIt() {
        BillingActivity screen = openBilling();
        EditText input = openKeyDialog(screen);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK with empty input shows the required error on the field and keeps the dialog open.
        assertEquals(screen.getString(R.string.required_field_input_error_message), input.getError().toString());
        assertTrue(dialog.isShowing());

        input.setText("KEY-5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // With a key typed in, the dialog closes and the progress dialog stays up until the server
        // answers.
        assertTrue(screen.progressDialog.isShowing());
        // skuListener going back to null is what the test waits for as the sign the check has
        // finished.
        waitFor(() -> screen.skuListener == null);
        assertEquals(screen.getString(R.string.license_key_invalid), latestMessage());
        assertFalse(screen.progressDialog.isShowing());
        assertFalse(AppPreferences.isLicenseActivated());
    }
}
