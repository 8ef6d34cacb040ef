/*
 * Runs on the Handler's thread after a license check and acts on its outcome. After dismissing the
 * progress dialog it takes one of four paths. It may show a connection error, or clear the stored
 * license and show an invalid-key message. It may clear the stored license and open settings, or
 * store the new license and open settings unless told to skip.
 */
package app.auth;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.Intent;

import com.elvalin.mobilesecurity.vpn.R;
import com.elvalin.mobilesecurity.vpn.SettingsActivity;
import com.elvalin.mobilesecurity.vpn.models.LicenseCheckDto;
import com.elvalin.mobilesecurity.vpn.models.LicenseResponse;

import android.text.TextUtils;

public final class LicenseResultTask implements Runnable {
    public final AlertDialog progressDialog;
    public final LicenseResponse licenseResponse;
    public final Activity activity;
    public final LicenseCheckDto licenseCheck;
    public final boolean skipSettings;
    public final boolean isConnected;

    public LicenseResultTask(AlertDialog progressDialog, LicenseResponse licenseResponse, Activity activity, LicenseCheckDto licenseCheck, boolean skipSettings, boolean isConnected) {
        this.progressDialog = progressDialog;
        this.licenseResponse = licenseResponse;
        this.activity = activity;
        this.licenseCheck = licenseCheck;
        this.skipSettings = skipSettings;
        this.isConnected = isConnected;
    }

    @Override
    public void run() {
        this.progressDialog.dismiss();
        LicenseResponse licenseResponse = this.licenseResponse;
        final Activity activity = this.activity;
        LicenseCheckDto licenseCheck = this.licenseCheck;

        // A failed check without a parsed reply only shows an error, and the stored license data
        // stays as it was.
        if (!licenseResponse.isLicenseResultSucceded()) {
            if (!isConnected) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setPositiveButton(android.R.string.ok, null);
                alertDialog.setMessage(R.string.error_connecting_server);
                alertDialog.show();
                return;
            }

            // The server answered but rejected the license, so the stored flag and key are cleared
            // and the expiry is reset to 0.
            AppPreferences.getInstance(activity.getApplicationContext()).setLicenseActivated(false);
            AppPreferences.getInstance(activity.getApplicationContext()).setLicense("");
            AppPreferences.getInstance(activity.getApplicationContext()).setLicenseExpireDate(0L);

            // A key the user supplied gets an invalid-key message and the screen stays. With no
            // key, the settings screen opens and this activity finishes.
            if (!TextUtils.isEmpty(licenseCheck.getLicenseKey())) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setMessage(R.string.license_key_invalid);
                alertDialog.setPositiveButton(android.R.string.ok, new DismissClickListener());
                alertDialog.show();
                return;
            }

            Intent setIntent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(setIntent);
            activity.finish();
            return;
        }

        //Set the preferences & proceed
        AppPreferences.getInstance(activity.getApplicationContext()).setLicenseActivated(true);
        AppPreferences.getInstance(activity.getApplicationContext()).setLicense(licenseResponse.getLicenceKey());

        // The server's expire time is multiplied by 1000 before storing, so 90 becomes 90000. The
        // long literal keeps the product in long arithmetic.
        long expireDate = licenseResponse.getExpireTime() * 1000L;
        AppPreferences.getInstance(activity.getApplicationContext()).setLicenseExpireDate(expireDate);
        licenseCheck.setLicenseKey(licenseResponse.getLicenceKey());

        Intent setIntent = new Intent(activity, SettingsActivity.class);
        // With skipSettings the license is still saved, but the current activity stays open.
        if (skipSettings)
            return;
        activity.startActivity(setIntent);
        activity.finish();
    }
}
