/*
 * Handles billing connection events for a LicenseActivity and keeps all state on that activity. a
 * shows the progress dialog, records the response code and, on code 0, builds a query for the
 * 12-month subscription product and passes it with a ProductDetailsListener to billingClient.e. c
 * waits 200 ms, then starts the connection again with the activity's billingStateListener,
 * counting attempts in retryCount. d logs whether a purchase acknowledgement returned code 0.
 */
package app.license;

import android.util.Log;

import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;
import com.google.common.collect.ImmutableList;

import app.billing.BillingResult;
import app.ui.UiTask;
import callbacks.ProductDetailsListener;

public final class BillingCallback implements m1.d_2, m1.b_2 {
    public final LicenseActivity activity;

    public BillingCallback(LicenseActivity licenseActivity) {
        this.activity = licenseActivity;
    }

    @Override
    public final void a(BillingResult billingResult) {
        LicenseActivity licenseActivity = this.activity;
        int i = 0;
        // Posted to the UI thread because the dialog is a view; mode 0 targets LicenseActivity's
        // dialog, and true shows it.
        licenseActivity.runOnUiThread(new ProgressDialogTask(licenseActivity, true, i));
        int responseCode = billingResult.responseCode;
        licenseActivity.billingResponseCode = responseCode;
        // A nonzero code is only recorded, and no product query is made.
        if (responseCode == 0) {
            n.a_2 productParams = new n.a_2(8, null);
            productParams.b = "elvalin.vpn.subscription.12months";
            productParams.c = "subs";
            ImmutableList immutableList = ImmutableList.of(productParams.d());
            w1.v_2 productListBuilder = new w1.v_2(i);
            productListBuilder.c(immutableList);
            m1.t_2 params = new m1.t_2(productListBuilder);
            ProductDetailsListener listener = new ProductDetailsListener(2, this);
            licenseActivity.billingClient.e(params, listener);
        }
    }

    @Override
    public final void c() {
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LicenseActivity licenseActivity = this.activity;
        int retryCount = licenseActivity.retryCount;
        // The check is equality, so reaching the limit posts UiTask(12, this) and starts no
        // further connection; below it, each call adds one and reconnects.
        if (retryCount == ProjectConstants.BILLING_TRY_RECONNECT_COUNT) {
            licenseActivity.runOnUiThread(new UiTask(12, this));
            return;
        }
        licenseActivity.retryCount = retryCount + 1;
        licenseActivity.billingClient.startConnection(licenseActivity.billingStateListener);
    }

    @Override
    public final void d(BillingResult billingResult) {
        String result = billingResult.responseCode == 0 ? "acknowledgement of Purchase is SUCCESSFULL" : "acknowledgement of Purchase is FAILED";
        Log.d("VPN_Billing", result);
    }
}
