/*
 * Dispatches MainActivity clicks by the action code given at construction. Several codes rebuild
 * and show the premium dialog, one toggles the VPN connection through MainActivityRunnable, and
 * one opens the server list. The default code starts a subscription purchase from the activity's
 * productDetails and offerToken, and falls back to a toast when no product details were loaded.
 */
package app.license;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elvalin.mobilesecurity.vpn.ListServerActivity;
import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.google.android.gms.internal.play_billing.zzm;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

import app.billing.FlowParamsBuilder;
import app.billing.ProductData;
import app.billing.ProductParams;
import params.ProductParamsBuilder;

public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                final MainActivity fabHost = this.activity;
                // The dialog is rebuilt before every show, so codes 0, 2 and 4 always display a
                // freshly built premiumDialog.
                fabHost.buildPremiumDialog();
                fabHost.premiumDialog.show();
                return;
            case 1:
                final MainActivity flagHost = this.activity;
                // run() is called directly, so the connect or disconnect logic executes
                // synchronously on the UI thread inside this click.
                new MainActivityRunnable(flagHost, 0).run();
                return;
            case 2:
                final MainActivity restrictionHost = this.activity;
                restrictionHost.buildPremiumDialog();
                restrictionHost.premiumDialog.show();
                return;
            case 3:
                final MainActivity serverListHost = this.activity;
                Intent allServerIntent = new Intent(serverListHost, ListServerActivity.class);
                serverListHost.startActivity(allServerIntent);
                return;
            case 4:
                final MainActivity changeServerHost = this.activity;
                changeServerHost.buildPremiumDialog();
                changeServerHost.premiumDialog.show();
                return;
            case 5:
                final MainActivity dialogHost = this.activity;
                // Dismisses the dialog built by codes 0, 2 or 4.
                dialogHost.premiumDialog.dismiss();
                return;
            default:
                final MainActivity purchaseHost = this.activity;
                ProductData productDetails = purchaseHost.productDetails;
                if (productDetails != null) {
                    final ProductParamsBuilder builder = new ProductParamsBuilder(7, null);
                    builder.productDetails = productDetails;
                    // When offer details exist, their token is saved on the activity; otherwise
                    // the token saved by an earlier click is reused.
                    if (productDetails.getOfferDetails() != null) {
                        purchaseHost.offerToken = productDetails.getOfferDetails().offerToken;
                    }
                    builder.offerToken = purchaseHost.offerToken;
                    // Both required values are passed to zzm.zzc, each with a message naming it,
                    // before the product parameters are built.
                    zzm.zzc((ProductData) builder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
                    zzm.zzc((String) builder.offerToken, "offerToken is required for constructing ProductDetailsParams.");
                    // The flow carries a single product entry, wrapped first in an ImmutableList
                    // and then copied into the builder's ArrayList.
                    final ImmutableList of = ImmutableList.of(new ProductParams(builder));
                    final FlowParamsBuilder builder2 = new FlowParamsBuilder();
                    builder2.productParamsList = new ArrayList(of);
                    // The launch response code is only logged, not acted on here.
                    final int responseCode = purchaseHost.billingClient.launchBillingFlow(purchaseHost, builder2.build()).responseCode;
                    Log.d("MainActivity_Billing", "" + responseCode);
                    return;
                } else {
                    Toast.makeText(purchaseHost, purchaseHost.getString(R.string.billing_activity_subscription_options_couldnt_obtained), Toast.LENGTH_SHORT).show();
                    break;
                }
        }
    }
}
