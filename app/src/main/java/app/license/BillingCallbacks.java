/*
 * Receives Play billing callbacks for BillingActivity and keeps its connection and subscription
 * state current. When the connection result succeeds, a() requests details for the two
 * subscription IDs, and the activity's fourthClickHandler receives the results. onPurchasesUpdated
 * sends each qualifying purchase to ServerCheckTask, and c() retries the connection a bounded
 * number of times. handleSubscriptionsResult is the shared step that stores fetched details and
 * asks the activity to query its subscriptions; failed detail requests reach it with null.
 */
package app.license;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.elvalin.mobilesecurity.vpn.BillingActivity;
import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;
import com.google.android.gms.internal.play_billing.zzb;

import app.billing.BillingClient;
import app.billing.BillingResult;
import app.billing.PurchasesUpdateListener;
import app.billing.SkuDetailsListener;
import app.ui.UiTask;
import app.ui.UiUpdateTask;

import java.util.ArrayList;
import java.util.List;

public final class BillingCallbacks implements m1.d_2, m1.b_2, PurchasesUpdateListener, SkuDetailsListener {
    public final BillingActivity activity;

    public BillingCallbacks(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(BillingResult billingResult) {
        // The response code is stored on the activity before any check, so failed connections are
        // recorded too; only 0 starts the details request.
        final int connectionState = billingResult.responseCode;
        final BillingActivity billingActivity = this.activity;
        billingActivity.connectionState = connectionState;
        if (connectionState == 0) {
            ArrayList newArrayList = new ArrayList<>();
            newArrayList.add("elvalin.vpn.subscription.1month");
            newArrayList.add("elvalin.vpn.subscription.12months");
            final ArrayList<String> subscriptionIds = new ArrayList(newArrayList);
            BillingClient billingClient = billingActivity.billingClient;
            final boolean ready = billingClient.c();
            // Results go to the activity's fourthClickHandler rather than this instance, so that
            // object's handleSubscriptionsResult is the one that runs.
            final BillingCallbacks fourthClickHandler = billingActivity.fourthClickHandler;
            BillingClient.Logger logger;
            BillingResult brBILLING_UNAVAILABLE;
            int code;
            if (!ready) {
                logger = billingClient.logger;
                brBILLING_UNAVAILABLE = m1.w_2.k;
                code = 2;
            } else if (TextUtils.isEmpty("subs")) {
                zzb.zzj("BillingClient", "Please fix the input params. SKU type can't be empty.");
                logger = billingClient.logger;
                brBILLING_UNAVAILABLE = m1.w_2.e;
                code = 49;
            } else {
                // A non-null return from k ends the method here. Otherwise the result of i() is
                // logged and the failure path below runs.
                if (billingClient.k(new m1.y_2(billingClient, "subs", subscriptionIds, fourthClickHandler), 30000L,
                        new UiUpdateTask(billingClient, fourthClickHandler, 6), billingClient.g()) != null) {
                    return;
                }
                brBILLING_UNAVAILABLE = billingClient.i();
                logger = billingClient.logger;
                code = 25;
            }
            // Every failure branch logs its own code before reporting a null result.
            logger.log(code, 8, brBILLING_UNAVAILABLE);
            fourthClickHandler.handleSubscriptionsResult(null);
        }
    }


    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        final int responseCode = billingResult.responseCode;
        final BillingActivity billingActivity = this.activity;
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                // Only purchases whose a() returns 1 are checked; each one shows progress and
                // starts its own ServerCheckTask.
                if (purchase.a() == 1) {
                    final int defaultState = BillingActivity.DEFAULT_STATE;
                    billingActivity.showProgress(true);
                    new ServerCheckTask(billingActivity, purchase).execute(new Void[]{null});
                }
            }
        } else if (responseCode == 1) {
            Log.d("StoreBilling", "User Cancel the subscription");
        } else if (responseCode == 7) {
            final int defaultState = BillingActivity.DEFAULT_STATE;
            // Code 7 re-queries subscriptions instead of starting a purchase check.
            billingActivity.querySubscriptions();
        }
    }

    @Override
    public final void d(BillingResult billingResult) {
        Log.d("StoreBilling",
                billingResult.responseCode == 0 ? "acknowledgement of Purchase is SUCCESSFULL" : "acknowledgement of Purchase is FAILED");
    }

    @Override
    public final void c() {
        // The 200 ms pause blocks whichever thread delivers this callback, before the next
        // connection attempt.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        final BillingActivity billingActivity = this.activity;
        // Once retryCount equals BILLING_TRY_RECONNECT_COUNT, a UiTask is posted to the UI thread
        // instead of reconnecting. Because the check is equality, retryCount must start at or
        // below the limit. Example: a limit of 3 allows three reconnects, at counts 0 to 2, before
        // the UI task runs.
        if (billingActivity.retryCount == ProjectConstants.BILLING_TRY_RECONNECT_COUNT) {
            billingActivity.runOnUiThread(new UiTask(11, this));
        } else {
            billingActivity.retryCount++;
            billingActivity.billingClient.startConnection(billingActivity.thirdClickHandler);
        }
    }

    public final void handleSubscriptionsResult(ArrayList list) {
        // Nothing happens unless checkSubscriptionSupport reports code 0. A non-null list is
        // copied into a new ArrayList; a null list keeps the previous skuDetailsList but still
        // triggers the subscription query.
        if (this.activity.billingClient.checkSubscriptionSupport().responseCode == 0) {
            if (list != null) {
                this.activity.skuDetailsList = new ArrayList<>(list);
            }
            this.activity.querySubscriptions();
        }
    }
}
