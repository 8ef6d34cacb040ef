/*
 * Handles MainActivity's toolbar menu and its billing callbacks. Both a() and onPurchasesUpdated
 * pass each purchase whose a() returns 1 to the same step. A progress dialog is shown on the UI
 * thread, and an o_2 task runs on a new single-thread executor with a main-looper Handler, one
 * executor per purchase.
 */
package app.license;

import androidx.appcompat.widget.Toolbar;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;

import com.android.billingclient.api.Purchase;
import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.elvalin.mobilesecurity.vpn.SettingsActivity;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.billing.BillingResult;
import app.billing.PurchasesUpdateListener;

public final class MainBillingCallbacks implements Toolbar.OnMenuItemClickListener, PurchasesUpdateListener, m1.q_2 {
    public final MainActivity activity;

    public MainBillingCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(BillingResult billingResult, List purchases) {
        final MainActivity mainActivity = this.activity;
        // a() iterates the list without looking at the billing result code, so it must receive a
        // non-null list.
        for (Purchase purchase : (List<Purchase>) purchases) {
            if (purchase.a() == 1) {
                mainActivity.runOnUiThread(new ProgressDialogTask(mainActivity, true, 1));
                Executor newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                newSingleThreadExecutor.execute(new androidx.emoji2.text.o_2(2, mainActivity, purchase, handler));
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        final MainActivity mainActivity = this.activity;
        final int responseCode = billingResult.responseCode;
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (purchase.a() == 1) {
                    // Progress is shown on the UI thread before the purchase work starts on its
                    // background thread.
                    mainActivity.runOnUiThread(new ProgressDialogTask(mainActivity, true, 1));
                    Executor newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    newSingleThreadExecutor.execute(new androidx.emoji2.text.o_2(2, mainActivity, purchase, handler));
                }
            }
        } else if (responseCode == 1) {
            Log.d("MainActivity_Billing", "User Cancel the subscription");
        } else if (responseCode == 7) {
            // Code 7 triggers a fresh subscription query rather than purchase handling.
            mainActivity.querySubscriptions();
        }
     }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        final MainActivity activity = this.activity;
        if (item.getItemId() == R.id.settings) {
            // Opening settings also finishes MainActivity, so this instance is not left on the
            // back stack.
            activity.startActivity(new Intent(activity.getApplicationContext(), SettingsActivity.class));
            activity.finish();
        } else {
            if (item.getItemId() != R.id.help_and_support) {
                // Returning false for other items lets the toolbar's default menu handling
                // continue.
                return false;
            }
            final String url = activity.getResources().getString(R.string.contact_us_link);
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        return true;
    }
}
