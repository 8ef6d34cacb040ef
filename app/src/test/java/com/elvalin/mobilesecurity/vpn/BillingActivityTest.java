/*
 * Drives BillingActivity with BillingClient's static product, purchase and service-down settings
 * and with the PortalServer. open waits for the products query before any assertions. The checks
 * cover the licence sync, the price list and purchase choice, the floating menu, the phone-state
 * permission dialogs, an owned purchase the server refuses, and running out of reconnection
 * attempts. YEAR, logs and toastIs come from MainPremiumDialogTest.
 */
package com.elvalin.mobilesecurity.vpn;

import static com.elvalin.mobilesecurity.vpn.MainPremiumDialogTest.YEAR;
import static com.elvalin.mobilesecurity.vpn.MainPremiumDialogTest.logs;
import static com.elvalin.mobilesecurity.vpn.MainPremiumDialogTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.auth.AppPreferences;
import app.billing.BillingClient;

import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BillingActivityTest extends AppTestBase {
    /**
     * The single permission sent to onRequestPermissionsResult with request code 3334.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    /** Opens the screen and waits for the licence sync, the connection and the subscriptions query. */
    private BillingActivity open() {
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // skuDetailsList becoming non-null shows the query has answered; the extra idle runs the
        // callbacks posted after it.
        waitFor(() -> screen.skuDetailsList != null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static AlertDialog latestDialog() {
        // The cast fails if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the view an AlertDialog uses for its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void openSyncsUnlicensedAndWithoutProductsOffersNoChoices() {
        BillingActivity screen = open();
        // Opening the screen with no stored id generates a device id.
        assertFalse(AppPreferences.getDeviceUniqueId().isEmpty());
        assertEquals(screen.getString(R.string.billing_activity_license_key_not_activated), screen.subscriptionInfoView.getText().toString());
        assertEquals(View.VISIBLE, screen.fab.getVisibility());
        assertFalse(screen.progressDialog.isShowing());

        screen.fab.performClick();
        screen.subscribeFab.performClick();
        // With no products the subscribe button only shows a toast.
        assertTrue(toastIs(screen, R.string.billing_activity_subscription_options_couldnt_obtained));
    }

    @Test
    public void productsGiveSingleChoiceListAndChosenOneStartsPurchaseFlow() {
        BillingClient.addProduct("elvalin.vpn.subscription.1month", "subs", "1 month", "1.99");
        BillingClient.addProduct(YEAR, "subs", "12 months", "9.99");
        BillingActivity screen = open();
        // One "title : price" line per product, in the order they were added, each ending with a
        // newline.
        assertEquals("1 month : 1.99\n12 months : 9.99\n", screen.priceView.getText().toString());

        screen.subscribeLabel.performClick();
        AlertDialog choices = latestDialog();
        ListView list = choices.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("12 months : 9.99", list.getAdapter().getItem(1).toString());
        // Position 1 selects "12 months" before the positive button confirms it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        choices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.selectedSku);
        // The StoreBilling log line shows the purchase flow ran and came back cancelled.
        assertTrue(logs("StoreBilling").contains("User Cancel the subscription"));
    }

    @Test
    public void fabMenuOpensAndCloses() {
        BillingActivity screen = open();
        screen.fab.performClick();
        assertEquals(View.VISIBLE, screen.subscribeLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.licenseKeyLayout.getVisibility());
        screen.fab.performClick();
        // Closing hides the menu items as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.subscribeLayout.getVisibility());
        assertEquals(View.INVISIBLE, screen.licenseKeyLayout.getVisibility());

        screen.fab.performClick();
        // Tapping the base layout or the coordinator layout also closes an open menu.
        screen.fabBaseLayout.performClick();
        assertEquals(View.INVISIBLE, screen.subscribeLayout.getVisibility());
        screen.fab.performClick();
        screen.coordinatorLayout.performClick();
        assertEquals(View.INVISIBLE, screen.licenseKeyLayout.getVisibility());
    }

    @Test
    public void phoneStatePermissionFlowAndItsDialogs() {
        BillingActivity screen = open();
        int[] denied = {PackageManager.PERMISSION_DENIED};

        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE[0], true);
        // Denied while a rationale should be shown: a rationale dialog appears, and its OK asks
        // again with the same code 3334.
        screen.onRequestPermissionsResult(3334, PHONE, denied);
        AlertDialog rationale = latestDialog();
        assertEquals(screen.getString(R.string.read_phone_state_permission_text), message(rationale));
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3334, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(PHONE[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Clearing started intents leaves only the settings intent for the next read.
        shadowOf(screen).clearNextStartedActivities();

        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE[0], false);
        // Denied with no rationale: the never-ask dialog's OK opens this app's details page in
        // system settings, with data "package:" plus the package name.
        screen.onRequestPermissionsResult(3334, PHONE, denied);
        AlertDialog neverAsk = latestDialog();
        assertEquals(screen.getString(R.string.read_phone_state_permission_text_never_ask), message(neverAsk));
        neverAsk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + screen.getPackageName(), details.getDataString());

        AppPreferences.setDeviceUniqueId("");
        // Granted with an empty id: a new id is generated and a sync starts behind the progress
        // dialog, which waitFor watches close.
        screen.onRequestPermissionsResult(3334, PHONE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(AppPreferences.getDeviceUniqueId().isEmpty());
        waitFor(() -> !screen.progressDialog.isShowing());

        screen.onRequestPermissionsResult(3334, PHONE, denied);
        // The negative button of the denial dialog finishes the screen.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ownedSubscriptionFoundOnOpenIsRefusedAsInvalidPurchase() {
        BillingClient.addProduct(YEAR, "subs", "12 months", "9.99");
        BillingClient.addPurchase(YEAR, "owned", true);
        BillingActivity screen = open();
        // The owned purchase found on open is refused by the server, and the screen shows
        // purchase_invalid.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestDialog().isShowing());
        assertEquals(screen.getString(R.string.purchase_invalid), message(latestDialog()));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the refusal the licence stays off and the info text still says not activated.
        assertFalse(AppPreferences.isLicenseActivated());
        assertEquals(screen.getString(R.string.billing_activity_license_key_not_activated), screen.subscriptionInfoView.getText().toString());
    }

    @Test
    public void lostConnectionRetriesFiveTimesThenSaysDisconnected() {
        BillingClient.setServiceDown(true);
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class).setup().get();
        waitFor(() -> toastIs(screen, R.string.billing_activity_play_billing_service_disconnected));
        // Reconnection stops once retryCount equals ProjectConstants.BILLING_TRY_RECONNECT_COUNT,
        // and then the disconnected toast shows.
        assertEquals(ProjectConstants.BILLING_TRY_RECONNECT_COUNT, screen.retryCount);
        assertFalse(screen.progressDialog.isShowing());
    }
}
