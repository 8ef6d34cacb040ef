/*
 * Drives LicenseActivity under Robolectric against the fake BillingClient and the licence state
 * stored in AppPreferences. The tests cover the price display, the purchase flow, licence-key
 * navigation, the remaining-days display, purchase verification and billing reconnection. Each
 * test builds the screen through open, which runs the full setup and then drains the main looper,
 * so work posted during setup has run before anything is read. Products and purchases registered
 * before open are seen at start, while addPurchase after open acts as a purchase reported to a
 * screen already on show. The toast, log and toolbar helpers come from MainPremiumDialogTest.
 */
package com.elvalin.mobilesecurity.vpn;

import static com.elvalin.mobilesecurity.vpn.MainPremiumDialogTest.YEAR;
import static com.elvalin.mobilesecurity.vpn.MainPremiumDialogTest.clickNavigation;
import static com.elvalin.mobilesecurity.vpn.MainPremiumDialogTest.logs;
import static com.elvalin.mobilesecurity.vpn.MainPremiumDialogTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.auth.AppPreferences;
import app.billing.BillingClient;

import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LicenseActivityTest extends AppTestBase {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Takes a controller built by the caller, so a test can keep it and drive pause and resume
     * later; idling before the check lets callbacks posted during setup run first.
     */
    private LicenseActivity open(ActivityController<LicenseActivity> controller) {
        LicenseActivity screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.billingClient.c());
        return screen;
    }

    private LicenseActivity open() {
        return open(Robolectric.buildActivity(LicenseActivity.class));
    }

    /**
     * Stores an active licence with the given expiry in epoch milliseconds; getInstance is called
     * with the application before the static setters so that they run with the preferences already
     * set up.
     */
    private void licensedUntil(long expireDate) {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        AppPreferences.setLicenseActivated(true);
        AppPreferences.setLicenseExpireDate(expireDate);
    }

    @Test
    public void showsYearPriceAndSubscribeLaunchesFlowThatUserCancels() {
        BillingClient.addProduct(YEAR, "subs", "12 months", "19.99");
        LicenseActivity screen = open();
        assertEquals("19.99", screen.subscriptionPriceText.getText().toString());
        assertEquals(screen.getString(R.string.no_subscription_text), screen.premiumMessageText.getText().toString());
        assertFalse(screen.progressDialog.isShowing());

        // With a product present, the click launches the purchase flow; the fake answers it as
        // cancelled, and the screen logs the answer code and then the cancel message under
        // VPN_Billing.
        screen.subscriptionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("VPN_Billing").contains("0"));
        assertTrue(logs("VPN_Billing").contains("User Cancel the subscription"));
    }

    @Test
    public void withoutProductSubscribeToastsKeyOpensLicenseEnterBackGoesToSettings() {
        LicenseActivity screen = open();
        // With no product registered, the price stays empty and subscribing can only toast that
        // the options couldn't be obtained.
        assertEquals("", screen.subscriptionPriceText.getText().toString());
        screen.subscriptionButton.performClick();
        assertTrue(toastIs(screen, R.string.billing_activity_subscription_options_couldnt_obtained));

        screen.licenseKeyButton.performClick();
        assertEquals(LicenseEnterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Back from the toolbar starts SettingsActivity and also finishes this screen.
        clickNavigation(screen.findViewById(R.id.license_toolbar));
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedLicenceShowsRemainingDaysAndExpiredOneOffersSubscribeAgain() {
        // An expiry of now + 10 days + 1 hour is expected to show 10; the extra hour leaves margin
        // for the time that passes before the screen reads the clock.
        licensedUntil(System.currentTimeMillis() + 10 * DAY + 3_600_000);
        LicenseActivity screen = open();
        assertEquals(screen.getString(R.string.subscription_continue_text), screen.premiumMessageText.getText().toString());
        assertEquals(screen.getString(R.string.license_remain_time, 10L), screen.remainTimeText.getText().toString());
        assertEquals(View.VISIBLE, screen.remainTimeBox.getVisibility());
        assertEquals(View.GONE, screen.subscriptionSelection.getVisibility());
        assertEquals(View.GONE, screen.subscriptionButton.getVisibility());
        // While licensed, the licence-key button opens the view-all-plans link instead of
        // LicenseEnterActivity.
        screen.licenseKeyButton.performClick();
        Intent plans = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getString(R.string.view_all_plan_link), plans.getDataString());

        // An expiry one hour in the past must show 0 days and bring the subscribe button back; a
        // fresh screen is opened so that it reads the new stored state.
        licensedUntil(System.currentTimeMillis() - 3_600_000);
        screen = open();
        assertEquals(screen.getString(R.string.license_remain_time, 0L), screen.remainTimeText.getText().toString());
        assertEquals(View.VISIBLE, screen.subscriptionButton.getVisibility());
    }

    @Test
    public void reportedPurchaseBlocksBackUntilServerRefusesItAndLicenceStaysOff() {
        LicenseActivity screen = open();
        BillingClient.addPurchase(YEAR, "token-1", false);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the report alone: the answer is not in yet
        // The pending report sets purchaseInProgress, which blocks back navigation, so no activity
        // is started while the answer is outstanding.
        assertTrue(screen.purchaseInProgress);
        clickNavigation(screen.findViewById(R.id.license_toolbar));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Once the server's refusal arrives, the flag clears and the licence stays inactive.
        waitFor(() -> toastIs(screen, R.string.purchase_invalid));
        assertFalse(screen.purchaseInProgress);
        assertFalse(AppPreferences.isLicenseActivated());
    }

    @Test
    public void resumeVerifiesOnlyUnacknowledgedInAppPurchases() {
        BillingClient.addProduct("lifetime", "inapp", "Lifetime", "49.99");
        // An already acknowledged in-app purchase must not be verified on resume, so there is no
        // flag and no toast.
        BillingClient.addPurchase("lifetime", "acknowledged", true);
        ActivityController<LicenseActivity> controller = Robolectric.buildActivity(LicenseActivity.class);
        LicenseActivity screen = open(controller);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.purchaseInProgress);
        assertNull(ShadowToast.getTextOfLatestToast());

        // reset clears the products and purchases, so the first half's acknowledged purchase does
        // not carry over to the second screen.
        BillingClient.reset();
        BillingClient.addProduct("lifetime", "inapp", "Lifetime", "49.99");
        // An unacknowledged purchase is checked when the screen resumes, and the check ends with
        // the invalid-purchase toast.
        BillingClient.addPurchase("lifetime", "pending-ack", false);
        ActivityController<LicenseActivity> second = Robolectric.buildActivity(LicenseActivity.class);
        LicenseActivity other = open(second);
        second.pause().resume();
        waitFor(() -> toastIs(other, R.string.purchase_invalid));
    }

    @Test
    public void lostConnectionRetriesFiveTimesThenSaysDisconnected() {
        LicenseActivity screen = open();
        // With the service down, the screen retries until retryCount equals
        // BILLING_TRY_RECONNECT_COUNT, then toasts the disconnect and hides the progress dialog.
        BillingClient.setServiceDown(true);
        waitFor(() -> toastIs(screen, R.string.billing_activity_play_billing_service_disconnected));
        assertEquals(ProjectConstants.BILLING_TRY_RECONNECT_COUNT, screen.retryCount);
        assertFalse(screen.progressDialog.isShowing());
    }
}
