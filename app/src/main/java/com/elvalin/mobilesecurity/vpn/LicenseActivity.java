/*
 * Runs the subscription screen: it connects an app.billing BillingClient, queries purchases,
 * launches the purchase flow for the loaded product, and switches its layout between a subscribe
 * offer and a remaining-time view based on the stored license state. Helper listeners share state
 * through public fields: productDetails and offerToken feed launchBillingFlow, priceText is shown
 * by updateLicenseUi, and purchaseInProgress blocks back navigation. onCreate builds the client
 * with purchaseListener and connects with billingStateListener; onResume queries in-app purchases
 * each time the screen returns. Progress dialogs are toggled by posting ProgressDialogTask to the
 * UI thread.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzm;
import com.google.common.collect.ImmutableList;

import ui.IndexedClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.billing.BillingClient;
import app.billing.BillingResult;
import app.billing.FlowParams;
import app.billing.FlowParamsBuilder;
import app.billing.ProductData;
import app.billing.ProductParams;
import app.billing.ParamsBuilder;
import app.billing.PurchasesUpdateListener;

import params.ProductParamsBuilder;

import app.license.BillingCallback;
import app.license.LicenseClickListener;
import app.license.LicensePurchasesListener;
import app.license.ProgressDialogTask;

import app.auth.AppPreferences;

public class LicenseActivity extends AppCompatActivity implements PurchasesUpdateListener {

    public TextView premiumMessageText;
    public View subscriptionButton;
    public String offerToken="";
    public View subscriptionSelection;
    public View remainTimeBox;
    public Button licenseKeyButton;
    public RadioButton annualSubscriptionCheckbox;
    public View annualSubscriptionView;
    public TextView remainTimeText;
    public TextView subscriptionPriceText;
    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them; updateLicenseUi copies it into subscriptionPriceText.
     */
    public static String priceText = "";
    public BillingClient billingClient;
    public ProductData productDetails;
    /**
     * The switch in onCreate acts only on -1, 0, 2 and 3; this initial value matches none of them,
     * so that switch does nothing unless the field changes before it runs.
     */
    public int billingResponseCode = -9352794;
    public ProgressDialog progressDialog;
    public int retryCount = 0;
    /**
     * While true, onBackPressed returns without leaving the screen.
     */
    public boolean purchaseInProgress = false;
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        Log.d("sdf", "sdf");
    }

    /**
     * purchaseListener is passed to the BillingClient constructor and billingStateListener to
     * startConnection. Field initializers ensure both exist before onCreate runs.
     */
    public final LicensePurchasesListener purchaseListener = new LicensePurchasesListener(this, 1);
    public final BillingCallback billingStateListener = new BillingCallback(this);
    public final BillingCallback subscriptionQueryListener = new BillingCallback(this);

    /**
     * Shows the progress dialog on the UI thread, then runs the purchase work on a new
     * single-thread executor along with a Handler bound to the main looper, through which that
     * work can post back to the UI thread. Each call creates its own executor.
     */
    public void handlePurchase(Purchase purchase) {
        runOnUiThread(new ProgressDialogTask(this, true, 0));
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new androidx.emoji2.text.o_2( 1, this, purchase, handler));
    }

    /**
     * Returns silently if called before onCreate has built billingClient. The builder is filled
     * and built only to read back the type "subs"; results go to LicensePurchasesListener index 2,
     * whereas onResume uses index 0 for "inapp".
     */
    public void querySubscriptions() {
        if (billingClient == null) {
            return;
        }

        ParamsBuilder subParamsBuilder = new ParamsBuilder();
        subParamsBuilder.productType = "subs";
        ParamsBuilder subParams = subParamsBuilder.build();
        billingClient.queryPurchases(
                subParams.productType,
                new LicensePurchasesListener(this, 2)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        Toolbar toolbar = findViewById(R.id.license_toolbar);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        }
        toolbar.setNavigationOnClickListener(new IndexedClickListener(4, this));

        premiumMessageText = findViewById(R.id.license_premium_message_text);
        annualSubscriptionView = findViewById(R.id.annual_subscription);
        subscriptionButton = findViewById(R.id.subscription_button);
        subscriptionSelection = findViewById(R.id.subscription_selection);
        remainTimeBox = findViewById(R.id.remain_time_box);
        licenseKeyButton = findViewById(R.id.license_key_button);
        annualSubscriptionCheckbox = findViewById(R.id.annual_subscription_checkbox);
        TextView subButtonText = findViewById(R.id.sub_button_text);
        remainTimeText = findViewById(R.id.license_remain_time);
        subscriptionPriceText = findViewById(R.id.annual_subscription_price_text);

        // The annual plan starts selected; the radio button and the view around it get separate
        // listener indexes, 0 and 1.
        annualSubscriptionCheckbox.setChecked(true);
        annualSubscriptionCheckbox.setOnClickListener(new LicenseClickListener(this, 0));
        annualSubscriptionView.setOnClickListener(new LicenseClickListener(this, 1));
        licenseKeyButton.setOnClickListener(new LicenseClickListener(this, 2));

        if (purchaseListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        // The client must exist before startConnection and checkSubscriptionSupport run on it,
        // both within this same onCreate.
        billingClient = new BillingClient(this, purchaseListener);
        billingClient.startConnection(billingStateListener);

        // billingResponseCode is examined only when checkSubscriptionSupport reports 0: 0 launches
        // the purchase flow at once, -1, 2 and 3 each show their own toast, and any other value is
        // ignored.
        BillingResult inAppBillingResult = billingClient.checkSubscriptionSupport();
        if (inAppBillingResult.responseCode == 0) {
            switch (billingResponseCode) {
                case -1:
                    Toast.makeText(this, getString(R.string.billing_activity_play_billing_service_disconnected), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    launchBillingFlow();
                    break;
                case 2:
                    Toast.makeText(this, getString(R.string.billing_activity_play_billing_service_not_available), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(this, getString(R.string.billing_activity_play_billing_not_available), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        // Runs after billing setup so the layout reflects the stored license; it also posts the
        // progress-dialog task with false.
        updateLicenseUi();

        subscriptionButton.setOnClickListener(new LicenseClickListener(this, 3));

    }

    /**
     * Runs after onCreate and again on every return to the foreground, so one-time purchases are
     * re-queried each time; LicensePurchasesListener index 0 receives them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Query one-time purchases
        if (billingClient != null) {
            ParamsBuilder inAppParamsBuilder = new ParamsBuilder();
            inAppParamsBuilder.productType = "inapp";
            ParamsBuilder inAppParams = inAppParamsBuilder.build();
            billingClient.queryPurchases(
                    inAppParams.productType,
                    new LicensePurchasesListener(this, 0)
            );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Needs productDetails loaded beforehand; without it only a toast appears. When the product
     * has no offer details, offerToken keeps whatever value it already held. The single product
     * goes into an immutable list that is copied into an ArrayList for the flow parameters, and
     * the launch response code is only logged.
     */
    public void launchBillingFlow() {
        if (productDetails != null) {
            ProductParamsBuilder paramsBuilder = new ProductParamsBuilder(7, null);
            paramsBuilder.productDetails = productDetails;

            if(productDetails.getOfferDetails() != null) {
                offerToken = productDetails.getOfferDetails().offerToken;
            }
            paramsBuilder.offerToken = offerToken;
            zzm.zzc((ProductData) paramsBuilder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
            zzm.zzc((String) paramsBuilder.offerToken, "offerToken is required for constructing ProductDetailsParams.");

            List<ProductParams> productList = ImmutableList.of(
                    new ProductParams(paramsBuilder)
            );

            FlowParamsBuilder flowParamsBuilder = new FlowParamsBuilder();
            flowParamsBuilder.productParamsList = new ArrayList<>(productList);
            FlowParams billingFlowParams = flowParamsBuilder.build();

            BillingResult result = billingClient.launchBillingFlow(this, billingFlowParams);
            Log.d("VPN_Billing", result.responseCode+"");
        } else {
            // Handle the case where productDetails is null
            Toast.makeText(this, getString(R.string.billing_activity_subscription_options_couldnt_obtained), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With an activated license it hides plan selection and the subscribe button, shows the
     * remaining-time box and points licenseKeyButton at listener index 4. Without one it sets the
     * no-subscription message and shows the subscribe button. The price text and the
     * progress-dialog task are applied in both cases.
     */
    public void updateLicenseUi() {
        if (AppPreferences.getInstance(this).isLicenseActivated()) {
            subscriptionSelection.setVisibility(View.GONE);
            remainTimeBox.setVisibility(View.VISIBLE);
            subscriptionButton.setVisibility(View.GONE);
            licenseKeyButton.setText(getResources().getString(R.string.all_sub_plan_text));
            premiumMessageText.setText(getResources().getString(R.string.subscription_continue_text));

            try {
                Date nowDate = new Date();
                AppPreferences appPreferences = AppPreferences.getInstance(this);
                // Expiry is stored as epoch milliseconds. A missing key yields 0, the epoch
                // itself, which makes the day count a large negative number and re-shows the
                // subscribe button.
                long expireDateValue = appPreferences.prefs.getLong("KEY_LICENSE_EXPIRE_DATE", 0);
                Date expireDate = new Date(expireDateValue);
                long diff = expireDate.getTime() - nowDate.getTime();
                // Integer division truncates toward zero: 3.5 days left gives 3, 12 hours left
                // gives 0, and an expiry 1.5 days past gives -1. The last two satisfy remainDays
                // <= 0 and bring the subscribe button back.
                long remainDays = diff / (24 * 60 * 60 * 1000);
                remainTimeText.setText(getResources().getString(R.string.license_remain_time, remainDays));
                if (remainDays <= 0)
                    subscriptionButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("VPN_Billing", "License time error: " + e.getMessage());
            }
            licenseKeyButton.setOnClickListener(new LicenseClickListener(this, 4));

        } else {
            premiumMessageText.setText(getResources().getString(R.string.no_subscription_text));
            subscriptionButton.setVisibility(View.VISIBLE);
        }
        subscriptionPriceText.setText(priceText);
        // Posts ProgressDialogTask with false, the counterpart of the true posted by
        // handlePurchase.
        runOnUiThread(new ProgressDialogTask(this, false, 0));
    }

    /**
     * Ignored while purchaseInProgress is set. Otherwise it opens SettingsActivity and finishes
     * this one, so back leads to settings whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        if(purchaseInProgress) return;
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
