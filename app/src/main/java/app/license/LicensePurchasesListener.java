/*
 * Receives purchase lists from billing callbacks and forwards chosen purchases to
 * LicenseActivity.handlePurchase. In a(), mode 0 takes only unacknowledged purchases and only when
 * the response code is 0, while other modes take every purchase whose a() returns 1 whatever the
 * code. onPurchasesUpdated forwards purchases on code 0, logs code 1 as a user cancel and makes
 * the activity query subscriptions again on code 7.
 */
package app.license;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.elvalin.mobilesecurity.vpn.LicenseActivity;

import java.util.List;

import app.billing.BillingResult;
import app.billing.PurchasesUpdateListener;

public final class LicensePurchasesListener implements m1.q_2, PurchasesUpdateListener {
    public final int mode;
    public final LicenseActivity activity;

    public LicensePurchasesListener(LicenseActivity licenseActivity, int i) {
        this.mode = i;
        this.activity = licenseActivity;
    }

    @Override
    public final void a(BillingResult billingResult, List list) {
        switch (this.mode) {
            case 0:

                List<Purchase> purchases = (List<Purchase>) list;
                String priceText = LicenseActivity.priceText;
                LicenseActivity this_ = this.activity;
                if (billingResult.responseCode == 0) {
                    for (Purchase purchase : purchases) {
                        // A purchase whose c object lacks the "acknowledged" key counts as
                        // acknowledged, since the default is true, so it is skipped here.
                        if (purchase.a() == 1 && !purchase.c.optBoolean("acknowledged", true)) {
                            this_.handlePurchase(purchase);
                        }
                    }
                    return;
                }
                return;
            default:
                List<Purchase> purchaseList = (List<Purchase>) list;
                String priceText2 = LicenseActivity.priceText;
                LicenseActivity this_2 = this.activity;
                // This mode neither checks the response code nor the acknowledged flag, so already
                // acknowledged purchases reach handlePurchase again.
                for (Purchase purchase2 : purchaseList) {
                    if (purchase2.a() == 1) {
                        this_2.handlePurchase(purchase2);
                    }
                }
                return;
        }

    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        List purchases = list;
        String priceText = LicenseActivity.priceText;
        LicenseActivity this_ = this.activity;
        // A null list with code 0 falls into the else-if chain, and since 0 matches neither 1 nor
        // 7, nothing happens.
        if (billingResult.responseCode == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (purchase.a() == 1) {
                    this_.handlePurchase(purchase);
                }
            }
        } else if (billingResult.responseCode == 1) {
            Log.d("VPN_Billing", "User Cancel the subscription");
        } else if (billingResult.responseCode == 7) {
            this_.querySubscriptions();
        }
    }
}
