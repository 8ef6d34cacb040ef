/*
 * Shared base for the app's Robolectric tests. freshState clears static state that would otherwise
 * carry from one test to the next. waitFor lets a test wait on work that finishes off the main
 * thread and posts its result back.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.auth.AppPreferences;
import app.billing.BillingClient;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Each test starts with fresh preferences, a fresh VPN status registry, an unpaid store and the server stand-in up. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void freshState() {
        app.vpn.StatusCenter.reset();
        // Clearing the singleton makes the next getInstance rebuild the prefs and editor fields
        // that tests read directly.
        AppPreferences.instance = null;
        BillingClient.reset();
        MainActivity.isPurchaseChecked = false;
        LicenseActivity.priceText = "";
        // Started before every test, so a test that calls PortalServer.stop affects only itself.
        PortalServer.start();
    }

    /** Runs the main looper while background work goes on, until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time: 10000 ms from the first call, covering roughly 500
        // polls of 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The main looper is paused under Robolectric, so callbacks posted from background
            // threads run only when it is idled here, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            try {
                // The sleep gives background threads time to run between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
