/*
 * Runs the main VPN screen: it shows connection state, traffic animations, elapsed time and a
 * premium offer, and keeps the saved running flag in preferences in step with the state shown.
 * Status codes 1 to 4 (connected, stopped, connecting, error) enter through updateVpnStatus, which
 * sets texts and visibility, then calls updateVpnIcon and setTrafficAnimating. onResume binds the
 * VPN service, registers three broadcast receivers and two StatusCenter listeners, and restarts
 * the elapsed-time updater if a running connection was saved; onPause and onStop undo these.
 * onCreate also derives a device unique id when none is stored, then refreshes premium state and
 * shows the stopped status.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.blinkt.openvpn.core.CHOMARVPNService;

import h.ServerHelper;

import java.util.List;

import app.billing.BillingClient;
import app.billing.BillingResult;
import app.billing.ParamsBuilder;
import app.billing.ProductData;
import app.billing.PurchasesUpdateListener;

import app.license.MainBillingCallbacks;
import app.license.MainActivityClickListener;
import app.license.MainActivityCallback;
import app.license.TrafficStatsListener;
import app.license.VpnBroadcastReceiver;
import app.license.VpnServiceConnection;
import app.license.MainActivityUiUpdater;
import app.license.MainActivityTask;
import app.license.MainBillingListener;
import app.license.AnimationCallbackAdapter;
import app.license.ProgressDialogTask;

import app.auth.AppPreferences;

import app.ui.UiUpdateTask;

import p2.LicenseChecker;

import app.vpn.StatusCenter;
import app.vpn.VpnServiceInternal;

public class MainActivity extends AppCompatActivity implements PurchasesUpdateListener {
    public static String lastKnownServerName = "";
    public static boolean isPurchaseChecked = false;
    public static boolean isConnectivityReceiverRegistered = false;

    public int retryCount = 0;
    public AnimatedVectorDrawable downloadAnimation;
    public AnimatedVectorDrawable uploadAnimation;
    public ProgressDialog progressDialog;
    public Toolbar topAppBar;
    public TextView statusText;
    public LinearLayout premiumBox;
    public ImageView vpnStartImage;
    public LinearLayout changeServerBox;
    public ServerHelper serverHelper;
    public TextView dailyUsageText;
    public TextView workingServerText;
    public TextView speedUpText;
    public TextView speedDownText;
    public TextView timeText;
    public ImageView downloadImage;
    public ImageView uploadImage;
    public TextView disconnectSituationText;

    public VpnServiceInternal vpnService;
    public BillingClient billingClient;
    public ProductData productDetails;
    /**
     * The billing connection's response code. The start value matches none of the codes.
     */
    public int billingResponseCode = 0xFF7149A5;
    public String offerToken = "";
    /**
     * Status last drawn by updateVpnIcon; -1 matches no status, so the first call with 1 to 4
     * always swaps the icon.
     */
    public int currentState = -1;

    /**
     * Broadcast action that vpnFinishReceiver listens for while the activity is resumed.
     */
    private static final String VPN_FINISH_ACTION = "tr.com.ebilge.chomar.download.vpn.finish";
    private static final String TIME_BROADCAST_ACTION = "com.elvalin.mobilesecurity.vpn.connection.time.broadcast";

    /**
     * Mode 0 connection, bound in onResume and unbound in onPause.
     */
    public final VpnServiceConnection serviceConnection = new VpnServiceConnection(0, this);

    public AlertDialog premiumDialog;

    /**
     * Copied from the saved KEY_CONNECTION_TIME in onResume when the saved running flag is true;
     * otherwise it keeps its previous value.
     */
    public long connectionStartTime = 0;
    /**
     * One shared handler, so removeCallbacks(timeUpdater) in onPause and for status 2 cancels the
     * runnable that onResume posts.
     */
    public final Handler handler = new Handler();
    public final MainActivityUiUpdater timeUpdater = new MainActivityUiUpdater(this, 0);

    /**
     * purchaseListener is handed to the BillingClient built in buildPremiumDialog, and
     * billingStateListener to its startConnection.
     */
    public final MainBillingCallbacks purchaseListener = new MainBillingCallbacks(this);
    public final MainBillingListener billingStateListener = new MainBillingListener(this);
    public final MainBillingListener priceListener = new MainBillingListener(this);

    public final MainActivityCallback vpnStatusCallback = new MainActivityCallback(this);
    public final TrafficStatsListener trafficStatsListener = new TrafficStatsListener(this);

    /**
     * The three receivers differ only by mode. onResume registers them for the finish action,
     * connectivity changes and the time action in that order, and onPause unregisters all three
     * together.
     */
    public final VpnBroadcastReceiver vpnFinishReceiver = new VpnBroadcastReceiver(this, 0);
    public final VpnBroadcastReceiver connectivityReceiver = new VpnBroadcastReceiver(this, 1);
    public final VpnBroadcastReceiver connectionTimeReceiver = new VpnBroadcastReceiver(this, 2);

    /**
     * The drawable last started by updateVpnIcon; for the connecting state the animation callback
     * is registered on it.
     */
    public AnimatedVectorDrawable currentVpnIcon;

    /**
     * Builds premiumDialog without showing it, and on each call creates a new BillingClient and
     * starts its connection. Two delayed tasks follow: MainActivityUiUpdater mode 1 after 3 s and
     * UiUpdateTask 11 on the annual button after 1 s. Both are posted on their own new Handler
     * objects, outside the shared handler field.
     */
    public final void buildPremiumDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_dialog_alert, null);
        dialogBuilder.setView(dialogView);

        ImageView crossForDismiss = dialogView.findViewById(R.id.cross_for_dismiss);
        Button annualSubButton = dialogView.findViewById(R.id.annual_sub_button);

        // The cross uses mode 5 and the annual button mode 6 of the same listener class.
        crossForDismiss.setOnClickListener(new MainActivityClickListener(this, 5));

        // ✅ GOOGLE PLAY BILLING INIT
        if (purchaseListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }

        billingClient = purchaseListener != null
                ? new BillingClient(this, purchaseListener)
                : new BillingClient(this);

        // Connection results go to billingStateListener; querySubscriptions needs the
        // billingClient set by this method.
        billingClient.startConnection(billingStateListener);

        new Handler().postDelayed(new MainActivityUiUpdater(this, 1), 3000);

        Handler textAnimHandler = new Handler();
        textAnimHandler.postDelayed(new UiUpdateTask(11, this, annualSubButton), 1000);

        // ✅ ANNUAL BUTTON CLICK
        annualSubButton.setOnClickListener(new MainActivityClickListener(this, 6));

        premiumDialog = dialogBuilder.create();
        premiumDialog.getWindow().setBackgroundDrawableResource(R.drawable.premium_dialog_bg_gradient);
    }

    /**
     * Maps status 2, 1, 3 and 4 to the start, connected, connecting and error drawables and
     * ignores any other code. A drawable is loaded on every call, but the image is swapped and
     * started only when the state changes, so repeated calls with the same status do not restart
     * the animation.
     */
    public final void updateVpnIcon(int state) {
        AnimatedVectorDrawable newIcon;
        if (state == 2) { // Stopped
            newIcon = (AnimatedVectorDrawable) getDrawable(R.drawable.vpn_start);
        } else if (state == 1) { // Connected
            newIcon = (AnimatedVectorDrawable) getDrawable(R.drawable.vpn_connected);
        } else if (state == 3) { // Connecting/Starting
            newIcon = (AnimatedVectorDrawable) getDrawable(R.drawable.vpn_connecting);
        } else if (state == 4) { // Error
            newIcon = (AnimatedVectorDrawable) getDrawable(R.drawable.vpn_error);
        } else {
            return;
        }

        if (newIcon == null) return; // 🔒 Protection against null

        if (currentState != state) {
            currentState = state;
            currentVpnIcon = newIcon;
            vpnStartImage.setImageDrawable(newIcon);

            // Animation callbacks need Android API 23+
            if (state == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the connecting icon gets AnimationCallbackAdapter mode 0; the other states
                // start with no callback.
                currentVpnIcon.registerAnimationCallback(new AnimationCallbackAdapter(0, this));
            }

            currentVpnIcon.start();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_with_top_app_bar);

        Intent intent = getIntent();
        // Optional extra; when it is absent the server label keeps its layout text.
        String serverName = intent.getStringExtra("Server name");

        speedDownText = findViewById(R.id.mainActivity_textview_speed_information_down);
        statusText = findViewById(R.id.mainActivity_textview_status);
        speedUpText = findViewById(R.id.mainActivity_textview_speed_information_up);
        timeText = findViewById(R.id.time);
        premiumBox = findViewById(R.id.premium_box);
        vpnStartImage = findViewById(R.id.vpn_start_img);
        changeServerBox = findViewById(R.id.change_server);
        disconnectSituationText = findViewById(R.id.disconnect_situation);
        dailyUsageText = findViewById(R.id.mainActivity_textview_dailyusage_info);
        workingServerText = findViewById(R.id.working_server_name);
        downloadImage = findViewById(R.id.downloadImg);
        uploadImage = findViewById(R.id.uploadImg);

        serverHelper = new ServerHelper(getBaseContext());
        topAppBar = findViewById(R.id.topAppBar);

        // Set directly without updating currentState, so the updateVpnStatus(2) call at the end of
        // onCreate still swaps in a fresh start drawable.
        AnimatedVectorDrawable startIcon = (AnimatedVectorDrawable) getDrawable(com.elvalin.mobilesecurity.vpn.R.drawable.vpn_start);
        vpnStartImage.setImageDrawable(startIcon);

        // MainActivityTask mode 4 gets this first start drawable after 2 s, by which time
        // updateVpnStatus(2) has already replaced it in the image view.
        new Handler().postDelayed(new MainActivityTask(4, startIcon), 2000);

        if (serverName != null) {
            workingServerText.setText(serverName);
        }

        // A new MainBillingCallbacks handles menu items, separate from the purchaseListener field.
        topAppBar.setOnMenuItemClickListener(new MainBillingCallbacks(this));
        // This navigation listener is replaced by the mode 4 listener set a few statements below,
        // so mode 0 never receives navigation clicks.
        topAppBar.setNavigationOnClickListener(new MainActivityClickListener(this, 0));
        vpnStartImage.setOnClickListener(new MainActivityClickListener(this, 1));
        premiumBox.setOnClickListener(new MainActivityClickListener(this, 2));
        changeServerBox.setOnClickListener(new MainActivityClickListener(this, 3));

        // With an activated license the navigation icon is removed; refreshPremiumState does this
        // again at the end of onCreate.
        if (AppPreferences.getInstance2(getApplicationContext()).isLicenseActivated()) {
            topAppBar.setNavigationIcon(null);
        }

        topAppBar.setNavigationOnClickListener(new MainActivityClickListener(this, 4));

        String deviceUniqueId = AppPreferences.getInstance2(getApplicationContext()).getDeviceUniqueId();
        // An id is derived only when none is stored, so later launches keep the first saved value.
        if (LicenseChecker.isBlank(deviceUniqueId)) {
            String deviceId;
            // API 29 and up read ANDROID_ID, which needs no permission; older versions need
            // READ_PHONE_STATE for the telephony id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (API 29+)
                deviceId = Settings.Secure.getString(
                        getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
                // The raw id is passed through LicenseChecker.toDeviceUniqueId before it is saved.
                AppPreferences.getInstance2(getApplicationContext())
                        .setDeviceUniqueId(LicenseChecker.toDeviceUniqueId(deviceId));
            } else {
                // Android 9 ve altı
                int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        deviceId = telephonyManager.getDeviceId();
                        AppPreferences.getInstance2(getApplicationContext())
                                .setDeviceUniqueId(LicenseChecker.toDeviceUniqueId(deviceId));
                    }
                } else {
                    // Without the permission the id stays unset for this launch; 3334 is the
                    // request code the permission result carries.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            3334);
                }
            }
        }
        // Both calls run after all views are bound, since each touches view fields.
        refreshPremiumState();
        // Starts in the stopped state, which also writes false to the saved running flag and
        // removes any pending time updater.
        updateVpnStatus(2);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Undoes each registration made in onResume; every onPause follows an onResume, so the
        // receivers are registered when they are unregistered here.
        unbindService(serviceConnection);
        unregisterReceiver(vpnFinishReceiver);
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(connectionTimeReceiver);
        // Stops the elapsed-time updater; onResume posts it again only if the saved flag says the
        // VPN is running.
        handler.removeCallbacks(timeUpdater);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // StatusCenter listeners are added here but removed in onStop, not in onPause.
        StatusCenter.addStatusListener(vpnStatusCallback);
        StatusCenter.addByteCountListener(trafficStatsListener);

        Intent startServiceIntent = new Intent(MainActivity.this, CHOMARVPNService.class);
        startServiceIntent.setAction("com.elvalin.mobilesecurity.vpn.START_SERVICE");
        // BIND_AUTO_CREATE creates the service if it is not running; serviceConnection receives
        // the binding.
        bindService(startServiceIntent, serviceConnection, BIND_AUTO_CREATE);

        IntentFilter finishFilter = new IntentFilter(VPN_FINISH_ACTION);
        registerReceiver(vpnFinishReceiver, finishFilter);

        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);

        IntentFilter timeFilter = new IntentFilter(TIME_BROADCAST_ACTION);
        registerReceiver(connectionTimeReceiver, timeFilter);

        AppPreferences apex = AppPreferences.getInstance2(getApplicationContext());
        apex.getClass();

        // The flag is written by updateVpnStatus, which stores true only for status 1.
        boolean isVpnRunning = apex.prefs.getBoolean("KEY_IS_VPN_RUNNING", false);

        if (isVpnRunning) {
            AppPreferences apex2 = AppPreferences.getInstance2(getApplicationContext());
            apex2.getClass();

            // The saved start time defaults to 0 when none was stored.
            long savedStartTime = apex2.prefs.getLong("KEY_CONNECTION_TIME", 0);
            connectionStartTime = savedStartTime;
            // Queued on the shared handler, so onPause and status 2 can remove it.
            handler.post(timeUpdater);
        }
    }

    /**
     * Does nothing until buildPremiumDialog has created billingClient. It queries the "subs"
     * purchase type.
     */
    public final void querySubscriptions() {
        BillingClient billingClientInstance = billingClient;
        if (billingClientInstance != null) {
            ParamsBuilder paramsBuilder = new ParamsBuilder();
            // Only subscriptions are queried, and results go to a new MainBillingCallbacks rather
            // than the purchaseListener field.
            paramsBuilder.productType = "subs";
            ParamsBuilder queryPurchasesParams = paramsBuilder.build();

            MainBillingCallbacks resultCallback = new MainBillingCallbacks(this);
            billingClientInstance.queryPurchases(queryPurchasesParams.productType, resultCallback);
        }
    }

    /**
     * Only status 1 stores true in the running flag; 2, 3 and 4 store false, and any other code
     * changes nothing. Traffic animations start only for 1 and stop only for 2, and only 2 removes
     * the time updater.
     */
    public final void updateVpnStatus(int status) {
        if (status == 1) { // Connected
            statusText.setText(getString(R.string.mainactiviy_textview_explanation_vpn_started));
            timeText.setVisibility(View.VISIBLE);
            disconnectSituationText.setVisibility(View.INVISIBLE);
            updateVpnIcon(1);
            setTrafficAnimating(true);

            AppPreferences apex = AppPreferences.getInstance2(getApplicationContext());
            apex.getClass();
            apex.setVpnRunning(true);
        } else if (status == 2) { // Stopped
            statusText.setText(getString(R.string.mainactiviy_textview_explanation_vpn_stopped));
            timeText.setVisibility(View.INVISIBLE);
            disconnectSituationText.setVisibility(View.VISIBLE);
            disconnectSituationText.setText(getString(R.string.no_connection_msg));
            handler.removeCallbacks(timeUpdater);
            updateVpnIcon(2);
            setTrafficAnimating(false);

            AppPreferences apex2 = AppPreferences.getInstance2(getApplicationContext());
            apex2.getClass();
            apex2.setVpnRunning(false);
        } else if (status == 3) { // Connecting
            statusText.setText(getString(R.string.mainactiviy_textview_explanation_vpn_starting));
            // Connecting leaves the visibility of disconnectSituationText as it was and changes
            // only its text.
            disconnectSituationText.setText(getString(R.string.mainactiviy_textview_explanation_vpn_connecting));
            timeText.setVisibility(View.INVISIBLE);
            updateVpnIcon(3);

            AppPreferences apex3 = AppPreferences.getInstance2(getApplicationContext());
            apex3.getClass();
            apex3.setVpnRunning(false);
        } else if (status == 4) { // Error
            statusText.setText(getString(R.string.mainactiviy_textview_explanation_vpn_error));
            disconnectSituationText.setVisibility(View.VISIBLE);
            disconnectSituationText.setText(getString(R.string.error_connecting));
            timeText.setVisibility(View.INVISIBLE);
            updateVpnIcon(4);

            AppPreferences apex4 = AppPreferences.getInstance2(getApplicationContext());
            apex4.getClass();
            apex4.setVpnRunning(false);
        }
    }

    /**
     * Each true call loads new drawables and registers a fresh AnimationCallbackAdapter on each,
     * modes 1 and 2, before starting them. A false call before any true call finds
     * downloadAnimation null and does nothing.
     */
    public final void setTrafficAnimating(boolean isAnimating) {
        if (isAnimating) {
            downloadAnimation = (AnimatedVectorDrawable) getDrawable(R.drawable.vpn_download);
            uploadAnimation = (AnimatedVectorDrawable) getDrawable(R.drawable.vpn_upload);
            downloadImage.setImageDrawable(downloadAnimation);
            uploadImage.setImageDrawable(uploadAnimation);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                downloadAnimation.registerAnimationCallback(new AnimationCallbackAdapter(1, this));
                uploadAnimation.registerAnimationCallback(new AnimationCallbackAdapter(2, this));
            }

            downloadAnimation.start();
            uploadAnimation.start();
        } else if (downloadAnimation != null) {
            // The shown drawables are stopped; without their callbacks, stopping ends the loop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                downloadAnimation.clearAnimationCallbacks();
                uploadAnimation.clearAnimationCallbacks();
            }
            downloadAnimation.stop();
            uploadAnimation.stop();
        }
    }

    /**
     * Hides the premium box and navigation icon for an activated license and shows the box
     * otherwise; the navigation icon is not restored here. It then queues ProgressDialogTask mode
     * 1 with false on the UI thread.
     */
    public final void refreshPremiumState() {
        AppPreferences apex = AppPreferences.getInstance2(this);
        apex.getClass();

        if (apex.isLicenseActivated()) {
            topAppBar.setNavigationIcon(null);
            premiumBox.setVisibility(View.GONE);
        } else {
            premiumBox.setVisibility(View.VISIBLE);
        }

        runOnUiThread(new ProgressDialogTask(this, false, 1));
    }

    public final void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener still closes the dialog when OK is pressed.
        builder.setPositiveButton(getString(android.R.string.ok), null);
        builder.create().show();
    }

    @Override
    public final void onStop() {
        // Listeners are removed before super.onStop, pairing with the adds in onResume.
        StatusCenter.removeStatusListener(vpnStatusCallback);
        StatusCenter.removeByteCountListener(trafficStatsListener);
        super.onStop();
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
    }
}
