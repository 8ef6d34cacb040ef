/*
 * Runs the subscription screen: a floating button opens a small menu with a license-key entry and
 * a subscribe option, and subscription offers come from the Play billing client. onCreate binds
 * views and click listeners, then either resolves a device id through verifyLicense or goes
 * straight to loadSubscriptions, which shows a progress dialog and starts a SyncLicenseTask.
 * Offers are read from skuDetailsList by showSubscriptionChoices and buildSubscriptionSummary,
 * while connectionState picks the message the subscribe option shows. onDestroy tears the billing
 * client down step by step.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBar;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.auth.AppPreferences;
import app.billing.BillingClient;
import app.billing.BillingServiceConnection;
import app.license.BillingActivityClickListener;
import app.license.BillingCallbacks;
import app.license.BillingClickListener;
import app.license.BillingUiUpdater;
import app.license.DialogShowListener;
import app.license.LaunchDismissListener;
import app.license.ServerCheckTask;
import app.license.SyncLicenseTask;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ui.IndexedClickListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import p2.LicenseChecker;

import callbacks.ProductDetailsListener;

public class BillingActivity extends AppCompatActivity {
  public final static int DEFAULT_STATE = 0;
  public BillingClient billingClient;
  public TextView priceView;
  public TextView subscriptionInfoView;
  public TextView subscriptionTitleView;
  public TextView subscriptionDescriptionView;
  public ProgressDialog progressDialog;

  public ArrayList skuDetailsList = null;
  /**
   * The start value matches none of the cases in showSubscriptionChoices, so until another state
   * is set that method shows nothing once support is confirmed.
   */
  public int connectionState = -9352794;
  public FloatingActionButton fab;
  public FloatingActionButton licenseKeyFab;
  public FloatingActionButton subscribeFab;
  public TextView licenseKeyLabel;
  public TextView subscribeLabel;
  public LinearLayout licenseKeyLayout;
  public LinearLayout subscribeLayout;
  public LinearLayout fabBaseLayout;
  /**
   * Both menu flags are reset together by hideMiniFabs.
   */
  public Boolean isFabMenuOpen = false;
  public Boolean isFabMenuExpanded = false;
  public int retryCount;
  public CoordinatorLayout coordinatorLayout;
  public ServerCheckTask skuListener = null;
  /**
   * Rebuilt from scratch by buildSubscriptionSummary, one line per offer.
   */
  public String subscriptionSummary = "";

  public final BillingCallbacks firstClickHandler = new BillingCallbacks(this);

  public final BillingCallbacks secondClickHandler = new BillingCallbacks(this);

  public final BillingCallbacks thirdClickHandler = new BillingCallbacks(this);

  public final BillingCallbacks fourthClickHandler = new BillingCallbacks(this);

  /**
   * Closes the mini buttons and clears both menu flags before the dialog opens.
   */
  public final void showLicenseKeyDialog() {
    hideMiniFabs();
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    alertDialog.setTitle(com.elvalin.mobilesecurity.vpn.R.string.app_name);
    alertDialog.setMessage(com.elvalin.mobilesecurity.vpn.R.string.enter_license_key);
    // The EditText is the dialog's only content and is handed to the show listener along with the
    // dialog.
    final EditText input = new EditText(this);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
    input.setLayoutParams(lp);
    alertDialog.setView(input);

    // OK has no click listener when the dialog is built; DialogShowListener below receives both
    // the dialog and the input field once it is shown.
    alertDialog.setPositiveButton(android.R.string.ok, null);

    alertDialog.setNegativeButton(android.R.string.cancel, new BillingClickListener(this, 4));

    final AlertDialog dialog = alertDialog.create();
    dialog.setOnShowListener(new DialogShowListener(this, dialog, input));
     // The dialog can't be dismissed with back or an outside touch, so only its buttons close it.
     dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * Hides the menu first, then shows either a toast or the offer picker, depending on billing
   * support and connectionState.
   */
  public final void showSubscriptionChoices() {
    hideMiniFabs();
    // A responseCode of 0 from the support check means subscriptions are supported; any other code
    // shows only the not-supported toast.
    if (billingClient.checkSubscriptionSupport().responseCode == 0) {
      switch (connectionState) {
        case -1:
          Toast.makeText(BillingActivity.this, getString(com.elvalin.mobilesecurity.vpn.R.string.billing_activity_play_billing_service_disconnected), Toast.LENGTH_SHORT)
              .show();
          break;
        case 2:
          Toast.makeText(BillingActivity.this, getString(com.elvalin.mobilesecurity.vpn.R.string.billing_activity_play_billing_service_not_available),
              Toast.LENGTH_SHORT).show();
          break;
        case 3:
          Toast.makeText(BillingActivity.this, getString(com.elvalin.mobilesecurity.vpn.R.string.billing_activity_play_billing_not_available), Toast.LENGTH_SHORT)
              .show();
          break;
        // State 0 is the only case that opens the picker, and only when at least one offer is
        // present; an empty or null list gives a toast and returns.
        case DEFAULT_STATE:
          if (skuDetailsList == null || skuDetailsList.size() == 0) {
            Toast.makeText(BillingActivity.this, getString(com.elvalin.mobilesecurity.vpn.R.string.billing_activity_subscription_options_couldnt_obtained),
                Toast.LENGTH_SHORT)
                .show();
            return;
          }
          CharSequence[] skuList = new CharSequence[skuDetailsList.size()];
          for (int i = 0; i < skuList.length; i++) {
            SkuDetails skuDetails = (SkuDetails)skuDetailsList.get(i);
            // Each row reads title and price from the offer's JSON, e.g. "Monthly : 4.99";
            // optString gives "" for a missing key.
            String label = String.format("%s : %s", skuDetails.b.optString("title"), skuDetails.b.optString("price"));
            skuList[i] = label;
          }

          AlertDialog.Builder dialog = new AlertDialog.Builder(BillingActivity.this);
          dialog.setTitle(BillingActivity.this.getString(com.elvalin.mobilesecurity.vpn.R.string.billing_activity_select_subscription_title));
          // selectedSku marks the pre-checked row, the first offer at start; item taps go to
          // BillingClickListener index 1 and OK to index 0.
          dialog.setSingleChoiceItems(skuList, selectedSku, new BillingClickListener(this, 1));
          dialog.setPositiveButton(android.R.string.ok, new BillingClickListener(this, 0));
          dialog.setNegativeButton(android.R.string.cancel, null);
          dialog.create().show();
          return;
      }
    } else {
      Toast.makeText(BillingActivity.this, getString(com.elvalin.mobilesecurity.vpn.R.string.billing_activity_select_subscription_not_supported), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Index into skuDetailsList of the offer checked in the picker.
   */
  public int selectedSku = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.elvalin.mobilesecurity.vpn.R.layout.activity_billing);

    final Toolbar toolbar = findViewById(com.elvalin.mobilesecurity.vpn.R.id.activity_billing_toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.show();
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    toolbar.setNavigationOnClickListener(new IndexedClickListener(3, this));

    // Resets the retry counter each time the activity is created.
    retryCount = DEFAULT_STATE;
    findViewById(com.elvalin.mobilesecurity.vpn.R.id.activity_setting_license_check_progress);
    priceView = findViewById(com.elvalin.mobilesecurity.vpn.R.id.activity_billing_price);
    subscriptionInfoView = findViewById(com.elvalin.mobilesecurity.vpn.R.id.textViewSubscriptionInfo);
    fab = findViewById(com.elvalin.mobilesecurity.vpn.R.id.fabButton);

    licenseKeyFab = findViewById(com.elvalin.mobilesecurity.vpn.R.id.miniFabLicenseKeyButton);
    subscribeFab = findViewById(com.elvalin.mobilesecurity.vpn.R.id.miniFabSubscribeButton);
    licenseKeyLabel = findViewById(com.elvalin.mobilesecurity.vpn.R.id.miniFabLicenseKeyText);
    subscribeLabel = findViewById(com.elvalin.mobilesecurity.vpn.R.id.miniFabSubscribeText);
    licenseKeyLayout = findViewById(com.elvalin.mobilesecurity.vpn.R.id.miniFabLicenseKeyLayout);
    subscribeLayout = findViewById(com.elvalin.mobilesecurity.vpn.R.id.miniFabSubscribeLayout);
    fabBaseLayout = findViewById(com.elvalin.mobilesecurity.vpn.R.id.fabLinearBaseLayout);
    subscriptionDescriptionView = findViewById(com.elvalin.mobilesecurity.vpn.R.id.textViewDescriptionAboutSubscriptions);
    subscriptionTitleView = findViewById(com.elvalin.mobilesecurity.vpn.R.id.textViewTitleAboutSubscriptions);

    coordinatorLayout = findViewById(com.elvalin.mobilesecurity.vpn.R.id.billingCoordinatorLayout);

    refreshViews();

    fab.setOnClickListener(new BillingActivityClickListener(BillingActivity.this, 3));

    licenseKeyFab.setOnClickListener(new BillingActivityClickListener(BillingActivity.this, 4));

    licenseKeyLabel.setOnClickListener(new BillingActivityClickListener(BillingActivity.this, 5));

    subscribeFab.setOnClickListener(new BillingActivityClickListener(BillingActivity.this, 0));
    subscribeLabel.setOnClickListener(new BillingActivityClickListener(BillingActivity.this, 1));

    fabBaseLayout.setOnClickListener(new BillingActivityClickListener(BillingActivity.this, 2));

    coordinatorLayout.setOnClickListener(new BillingActivityClickListener(BillingActivity.this, 6));

    refreshViews();

    // An empty stored device id routes through verifyLicense, which stores an id before loading;
    // otherwise offers load at once.
    if (TextUtils.isEmpty(AppPreferences.getInstance2(BillingActivity.this.getApplicationContext()).getDeviceUniqueId()))
    {
      verifyLicense();
    }
    else
    {
      loadSubscriptions();
    }
  }

  /**
   * Asks for owned purchases of type "subs"; does nothing while billingClient is null, including
   * after onDestroy cleared it.
   */
  public final void querySubscriptions() {
    if (billingClient != null) {
      billingClient.queryPurchases("subs", new ProductDetailsListener(1, this));
    }
  }

  /**
   * runOnUiThread lets background callers update views; on the UI thread the updater runs at once.
   */
  public final void refreshViews() {
    runOnUiThread(new BillingUiUpdater(BillingActivity.this, 1));
  }

  public final void loadSubscriptions() {
    // Only shows the progress dialog here; this method never hides it.
    showProgress(true);
    SyncLicenseTask syncLicenseTask = new SyncLicenseTask(BillingActivity.this);

    syncLicenseTask.execute(new Void[]{null});
  }

  /**
   * Acts only while no device id is stored, so a call after an id was saved does nothing.
   */
  public final void verifyLicense() {
    if (TextUtils.isEmpty(AppPreferences.getInstance2(BillingActivity.this.getApplicationContext()).getDeviceUniqueId()))
    {
      String uniqueId = "";
      // From API 29 the ANDROID_ID setting is used; older versions read the telephony device id,
      // which needs READ_PHONE_STATE.
      if (Build.VERSION.SDK_INT >= 29) {
        uniqueId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
      } else {
        int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(BillingActivity.this.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
          // Without the permission it requests it with code 3334 and returns;
          // onRequestPermissionsResult calls this method again once it is granted.
          ActivityCompat.requestPermissions(BillingActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 3334);
          return;
        }
        TelephonyManager telephonyManager = (TelephonyManager)BillingActivity.this.getSystemService(TELEPHONY_SERVICE);
        // With no telephony service, no id is stored and offers are not loaded.
        if (telephonyManager == null) {
          return;
        }

        uniqueId = telephonyManager.getDeviceId();
      }

      // The raw id passes through LicenseChecker.toDeviceUniqueId before being stored; onCreate
      // and onRestart later test that stored value for emptiness.
      uniqueId = LicenseChecker.toDeviceUniqueId(uniqueId);
      AppPreferences.getInstance2(BillingActivity.this.getApplicationContext()).setDeviceUniqueId(uniqueId);

      loadSubscriptions();
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Ends the billing connection by hand: releases the receiver, detaches the listener, unbinds
    // only when both a connection and a service exist, then stops the executor.
    BillingClient client = billingClient;
    if (client != null) {
      client.logger.log(12);
      try {
        client.receiverManager.release();
        if (client.serviceConnection != null) {
          BillingServiceConnection connection = client.serviceConnection;
          // Holding the connection's lock makes the listener clear and the disconnected flag
          // change together for other threads using that lock.
          synchronized (connection.lock) {
            connection.listener = null;
            connection.disconnected = true;
          }
        }
        if (client.serviceConnection != null && client.service != null) {
          zzb.zzi("BillingClient", "Unbinding from service.");
          client.context.unbindService(client.serviceConnection);
          client.serviceConnection = null;
        }
        client.service = null;
        ExecutorService executor = client.executor;
        if (executor != null) {
          executor.shutdownNow();
          client.executor = null;
        }
      } catch (Exception e) {
        zzb.zzk("BillingClient", "There was an exception while ending connection!", e);
      } finally {
        // Set in finally, so the client gets state 3 even when part of the teardown throws.
        client.state = 3;
      }
      // With the field cleared, querySubscriptions becomes a no-op.
      billingClient = null;
    }
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 3334: {
        // A grant retries verifyLicense, which now passes its permission check.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          verifyLicense();
        } else {
          boolean shouldProvideRationale;
          // The two permission names differ, so the first part is always true and the test comes
          // down to API 23 or later; below that no rationale is shown.
          if ((Build.VERSION.SDK_INT >= 33 || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.READ_PHONE_STATE")) && Build.VERSION.SDK_INT >= 23) {
            shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE");
          } else {
            shouldProvideRationale = false;
          }
          // A true rationale means the user denied the request without blocking further prompts,
          // so an explanation dialog is shown; otherwise the never-ask-again dialog follows.
          if (shouldProvideRationale) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(com.elvalin.mobilesecurity.vpn.R.string.app_name);
            alertDialog.setPositiveButton(android.R.string.ok, null);
            alertDialog.setMessage(com.elvalin.mobilesecurity.vpn.R.string.read_phone_state_permission_text);
            alertDialog.setOnDismissListener(new LaunchDismissListener(this, 0));
            alertDialog.show();
          } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BillingActivity.this);
            alertDialog.setTitle(getResources().getString(com.elvalin.mobilesecurity.vpn.R.string.app_name));
            alertDialog.setMessage(getResources().getString(com.elvalin.mobilesecurity.vpn.R.string.read_phone_state_permission_text_never_ask));
            // This dialog can't be cancelled; the user must press OK or Cancel, handled by
            // BillingClickListener index 3 or 2.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(android.R.string.ok, new BillingClickListener(this, 3));
            alertDialog.setNegativeButton(android.R.string.cancel, new BillingClickListener(this, 2));
            alertDialog.show();
          }
        }
        return;
      }
    }
  }

  public final void hideMiniFabs(){
    // INVISIBLE keeps the layouts' space in the screen layout, unlike GONE.
    licenseKeyLayout.setVisibility(View.INVISIBLE);
    subscribeLayout.setVisibility(View.INVISIBLE);
    // Resets both menu flags together with hiding the mini buttons.
    isFabMenuOpen = isFabMenuExpanded = false;
  }

  /**
   * Rebuilds the summary as one "title : price" line per offer, each ending in a newline; e.g.
   * offers A at 1 and B at 2 give "A : 1\nB : 2\n". With a null list the summary stays empty and
   * no UI update is posted.
   */
  public final void buildSubscriptionSummary() {

    subscriptionSummary = "";

    if (skuDetailsList != null) {
      for (SkuDetails skuDetails : (ArrayList<SkuDetails>)skuDetailsList) {
        subscriptionSummary = subscriptionSummary + String.format("%s : %s", skuDetails.b.optString("title"), skuDetails.b.optString("price"));
        subscriptionSummary += "\n";
      }
      runOnUiThread(new BillingUiUpdater(this, DEFAULT_STATE));
    }
  }

  public final void showProgress(boolean show) {
    // The dialog is created once and reused; ProgressDialog.show already displays it, so a first
    // call with false shows it and then dismisses it.
    if (progressDialog == null) {
      progressDialog = ProgressDialog.show(BillingActivity.this, getResources().getString(com.elvalin.mobilesecurity.vpn.R.string.please_wait), getResources().getString(com.elvalin.mobilesecurity.vpn.R.string.please_wait_while_we_get_your_subscriptions),true);
    }
    if (show) {
      progressDialog.setCancelable(false);
      progressDialog.show();
    } else {
      progressDialog.dismiss();
    }
  }

  /**
   * On returning to the screen, a missing id is resolved first, then purchases are queried again;
   * querySubscriptions runs even when verifyLicense stopped to ask for permission.
   */
  @Override
  public final void onRestart() {
    super.onRestart();

    if (TextUtils.isEmpty(AppPreferences.getInstance2(BillingActivity.this.getApplicationContext()).getDeviceUniqueId()))
    {
      verifyLicense();
    }
    querySubscriptions();
  }
}
