/*
 * Applies a server PurchaseResponse on the host screen, which is LicenseActivity for mode 0 and
 * MainActivity otherwise, with the same steps for both. It first hides the progress dialog. On
 * success it marks the license active in AppPreferences, stores the expire time and, if the
 * purchase is not yet acknowledged, passes its token to billingClient.a with the activity's
 * listener. On failure, restore decides whether the stored license is wiped or only a connection
 * error is shown. Each result message is posted back with runOnUiThread.
 */
package app.license;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AppPreferences;
import com.android.billingclient.api.Purchase;
import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.models.PurchaseResponse;

public final class PurchaseResultTask implements Runnable {
    public final int mode;
    public final AppCompatActivity host;
    public final PurchaseResponse response;
    public final Purchase purchase;
    /**
     * When true, a failed response clears the saved license; when false, saved data is left as it
     * was.
     */
    public final boolean restore;

    public PurchaseResultTask(AppCompatActivity activityHost, PurchaseResponse purchaseResponse, Purchase purchase, boolean z, int i) {
        this.mode = i;
        this.host = activityHost;
        this.response = purchaseResponse;
        this.purchase = purchase;
        this.restore = z;
    }

    @Override
    public final void run() {
        LicenseActivity licenseActivity;
        MainActivity mainActivity;
        int action = this.mode;
        Purchase purchase = this.purchase;
        boolean z = this.restore;
        PurchaseResponse response = this.response;
        AppCompatActivity host = this.host;
        switch (action) {
            case 0:
                licenseActivity = (LicenseActivity) host;
                String subVariant = licenseActivity.priceText;
                licenseActivity.getClass();
                // The dialog is hidden before the outcome is examined, so it closes on success and
                // on both failure branches alike.
                licenseActivity.runOnUiThread(new ProgressDialogTask(licenseActivity, false, 0));
                if (response.isPurchaseResultSucceded()) {
                    AppPreferences.getInstance(licenseActivity).getClass();
                    AppPreferences.setLicenseActivated(true);
                    AppPreferences.getInstance(licenseActivity).setLicenseExpireDate(response.getExpireTime());
                    // optBoolean falls back to true, so an absent acknowledged key counts as
                    // already acknowledged and no acknowledgement is sent.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        String purchaseToken = purchase.b();
                        // A null token aborts the whole task with IllegalArgumentException before
                        // any call is made, and the success UI update below is not posted.
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        m1.a_2 acknowledgePurchaseParams = new m1.a_2();
                        acknowledgePurchaseParams.a = purchaseToken;
                        licenseActivity.billingClient.a(acknowledgePurchaseParams, licenseActivity.subscriptionQueryListener);
                    }
                    licenseActivity.runOnUiThread(new LicenseToastTask(licenseActivity, 0));
                } else if (z) {
                    // A failed restore check resets activation, the license string and the expire
                    // date to empty values, then shows the invalid-purchase toast.
                    AppPreferences.getInstance(licenseActivity).getClass();
                    AppPreferences.setLicenseActivated(false);
                    AppPreferences.setLicense("");
                    AppPreferences.setLicenseExpireDate(0L);
                    licenseActivity.runOnUiThread(new LicenseToastTask(licenseActivity, 1));
                } else {
                    // A non-restore failure leaves preferences untouched and reports a server
                    // connection error.
                    licenseActivity.runOnUiThread(new LicenseToastTask(licenseActivity, 2));
                }
                return;
            default:
                mainActivity = (MainActivity) host;
                String currentPlaceName = mainActivity.lastKnownServerName;
                mainActivity.getClass();
                mainActivity.runOnUiThread(new ProgressDialogTask(mainActivity, false, 1));
                if (response.isPurchaseResultSucceded()) {
                    AppPreferences.getInstance(mainActivity).getClass();
                    AppPreferences.setLicenseActivated(true);
                    AppPreferences.getInstance(mainActivity).setLicenseExpireDate(response.getExpireTime());
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        String purchaseToken2 = purchase.b();
                        if (purchaseToken2 == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        m1.a_2 acknowledgePurchaseParams2 = new m1.a_2();
                        acknowledgePurchaseParams2.a = purchaseToken2;
                        mainActivity.billingClient.a(acknowledgePurchaseParams2, mainActivity.priceListener);
                    }
                    // Success posts MainActivityRunnable code 1; the restore and non-restore
                    // failures below post codes 2 and 3.
                    mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 1));
                    return;
                }
                if (z) {
                    AppPreferences.getInstance(mainActivity).getClass();
                    AppPreferences.setLicenseActivated(false);
                    AppPreferences.setLicense("");
                    AppPreferences.setLicenseExpireDate(0L);
                    mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 2));
                    return;
                }
                mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 3));
                return;
        }
    }
}
