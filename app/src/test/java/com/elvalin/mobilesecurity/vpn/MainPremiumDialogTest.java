/*
 * Tests the premium dialog that MainActivity opens from the toolbar navigation icon or the premium
 * box, using the fake BillingClient, the portal server and ShadowLog. openDialog builds the
 * screen, opens the dialog by one of the two routes, drains the looper and checks that the dialog
 * shows. The static YEAR id and the toast, log and toolbar helpers are shared with
 * LicenseActivityTest.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import app.auth.AppPreferences;
import app.billing.BillingClient;

import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

public class MainPremiumDialogTest extends AppTestBase {
    static final String YEAR = "elvalin.vpn.subscription.12months";

    /**
     * Clicks every ImageButton child of the toolbar; the navigation icon is such a child, so this
     * is how the tests press it.
     */
    static void clickNavigation(Toolbar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
    }

    /**
     * Returns only the message texts logged under the tag, in the order they were logged.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * String.valueOf turns a missing toast into "null", so with no toast this is false unless the
     * resource text is exactly "null".
     */
    static boolean toastIs(android.content.Context context, int id) {
        return context.getString(id).contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    private MainActivity openDialog(boolean fromNavIcon) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (fromNavIcon) clickNavigation(main.topAppBar);
        else main.premiumBox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.premiumDialog.isShowing());
        assertTrue(main.billingClient.c());
        return main;
    }

    private View annualButton(MainActivity main) {
        return main.premiumDialog.findViewById(R.id.annual_sub_button);
    }

    @Test
    public void navIconDialogWithoutProductSaysNoOptionsAndCrossCloses() {
        MainActivity main = openDialog(true);
        assertNull(main.productDetails);
        // With no product found, the progress dialog stays up until the looper has been idled
        // three more seconds.
        assertTrue(main.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(main.progressDialog.isShowing());

        annualButton(main).performClick();
        assertTrue(toastIs(main, R.string.billing_activity_subscription_options_couldnt_obtained));

        main.premiumDialog.findViewById(R.id.cross_for_dismiss).performClick();
        assertFalse(main.premiumDialog.isShowing());
    }

    @Test
    public void premiumBoxDialogLaunchesFlowForYearProductThatUserCancels() {
        BillingClient.addProduct(YEAR, "subs", "12 months", "19.99");
        MainActivity main = openDialog(false);
        // A product registered beforehand is loaded when the dialog opens, so productDetails holds
        // the YEAR id.
        assertEquals(YEAR, main.productDetails.productId);

        annualButton(main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fake answers the launch as cancelled: the code and then the cancel message are
        // logged, no toast appears and the licence stays off.
        assertEquals(List.of("0", "User Cancel the subscription"), logs("MainActivity_Billing"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isLicenseActivated());
    }

    @Test
    public void reportedPurchaseIsRefusedOrUnreachableAndLicenceStaysOff() {
        MainActivity main = openDialog(false);
        BillingClient.addPurchase(YEAR, "token-1", false);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the report alone: the answer is not in yet
        // The progress dialog covers the wait for the server's answer to the reported purchase.
        assertTrue(main.progressDialog.isShowing());
        waitFor(() -> toastIs(main, R.string.purchase_invalid));
        assertFalse(main.progressDialog.isShowing());
        assertFalse(AppPreferences.isLicenseActivated());
        assertEquals(View.VISIBLE, main.premiumBox.getVisibility());

        // With the portal stopped, the next reported purchase can't be checked, so the
        // connection-error toast shows instead of the refusal.
        PortalServer.stop();
        BillingClient.addPurchase(YEAR, "token-2", false);
        waitFor(() -> toastIs(main, R.string.error_connecting_server));
        assertFalse(AppPreferences.isLicenseActivated());
    }

    @Test
    public void flowForOwnedProductAnswers7AndRequeriedPurchaseIsVerified() {
        BillingClient.addProduct(YEAR, "subs", "12 months", "19.99");
        // Owning the product beforehand makes the launch answer "7", which is logged first; the
        // purchase is then sent for checking, and the server refuses it.
        BillingClient.addPurchase(YEAR, "owned", true);
        MainActivity main = openDialog(false);

        annualButton(main).performClick();
        waitFor(() -> toastIs(main, R.string.purchase_invalid));
        assertEquals("7", logs("MainActivity_Billing").get(0));
        assertFalse(AppPreferences.isLicenseActivated());
    }

    @Test
    public void lostConnectionRetriesFiveTimesThenSaysDisconnected() {
        MainActivity main = openDialog(false);
        // As on the licence screen, the screen retries until retryCount equals
        // BILLING_TRY_RECONNECT_COUNT, then toasts the disconnect and hides the progress dialog.
        BillingClient.setServiceDown(true);
        waitFor(() -> toastIs(main, R.string.billing_activity_play_billing_service_disconnected));
        assertEquals(ProjectConstants.BILLING_TRY_RECONNECT_COUNT, main.retryCount);
        assertFalse(main.billingClient.c());
        assertFalse(main.progressDialog.isShowing());
    }
}
