/*
 * Reacts to billing-client callbacks for MainActivity. a() posts a ProgressDialogTask to the UI
 * thread, stores the response code on the activity and, on code 0, queries details for one
 * subscription product through a ProductDetailsListener that calls back into this object. c()
 * pauses, then either reconnects with the activity's billingStateListener or, once retryCount hits
 * the limit, posts a MainActivityTask. d() only logs the acknowledgement outcome.
 */
package app.license;

import android.util.Log;

import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;
import com.google.common.collect.ImmutableList;

import app.billing.BillingClient;
import app.billing.BillingResult;
import callbacks.ProductDetailsListener;

public final class MainBillingListener implements m1.d_2, m1.b_2 {
    public final MainActivity activity;

    public MainBillingListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void a(final BillingResult billingResult) {
        activity.runOnUiThread(new ProgressDialogTask(activity, true, 1));
        activity.billingResponseCode = billingResult.responseCode;
        if (activity.billingResponseCode == 0) {
            // The product id and the "subs" type are set on the builder before its result is
            // wrapped as the only element of the query list.
            n.a_2 productParamsBuilder = new n.a_2(8, null);
            productParamsBuilder.b = "elvalin.vpn.subscription.12months";
            productParamsBuilder.c = "subs";
            ImmutableList immuatableProductDetailsList = ImmutableList.of(productParamsBuilder.d());
            w1.v_2 qProductDetailsParams = new w1.v_2(0);
            qProductDetailsParams.c(immuatableProductDetailsList);
            m1.t_2 queryProductParams = new m1.t_2(qProductDetailsParams);
            BillingClient client = this.activity.billingClient;
            ProductDetailsListener listener = new ProductDetailsListener(4, this);
            client.e(queryProductParams, listener);
        }
    }

    @Override
    public final void d(BillingResult billingResult) {
        Log.d("MainActivity_Billing", billingResult.responseCode == 0 ? "acknowledgement of Purchase is SUCCESSFULL" : "acknowledgement of Purchase is FAILED");
    }

    @Override
    public final void c() {
        // Each call sleeps 200 ms and then reconnects until retryCount reaches 5. Starting from
        // 0, that is five reconnects and six sleeps (1.2 s) before the runnable is posted.
        try {
            // The sleep blocks whichever thread calls c(); an interrupt is only printed and the
            // retry still goes ahead.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MainActivity mainActivity = this.activity;
        int retryCount = mainActivity.retryCount;
        // The test is equality, so retryCount must start at or below the limit; it is not reset
        // here once the limit is reached.
        if (retryCount == ProjectConstants.BILLING_TRY_RECONNECT_COUNT) {
            this.activity.runOnUiThread(new MainActivityTask(6, this));
        } else {
            mainActivity.retryCount = retryCount + 1;
            mainActivity.billingClient.startConnection(this.activity.billingStateListener);
        }
    }
}
