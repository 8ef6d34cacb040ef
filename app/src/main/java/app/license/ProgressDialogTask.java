/*
 * Shows or hides the please-wait progress dialog of LicenseActivity (mode 0) or MainActivity (any
 * other mode), and is meant to run on the UI thread through runOnUiThread. The host is cast
 * according to mode, so a host of the other type raises ClassCastException. Each activity keeps
 * its single dialog in its own progressDialog field, which this task creates on first use and
 * reuses afterward.
 */
package app.license;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class ProgressDialogTask implements Runnable {
    public final int mode;
    public final AppCompatActivity host;
    public final boolean visible;

    public ProgressDialogTask(AppCompatActivity host, boolean visible, int mode) {
        this.mode = mode;
        this.host = host;
        this.visible = visible;
    }

    @Override
    public final void run() {
        LicenseActivity licenseActivity;
        MainActivity mainActivity;
        boolean show = this.visible;
        AppCompatActivity host = this.host;
        switch (mode) {
            case 0:
                licenseActivity = (LicenseActivity) host;
                if (licenseActivity.progressDialog == null) {
                    // ProgressDialog.show both builds and displays an indeterminate dialog, so a
                    // first call with visible false still shows it briefly before the dismiss
                    // below.
                    licenseActivity.progressDialog = ProgressDialog.show(licenseActivity, licenseActivity.getResources().getString(R.string.please_wait), licenseActivity.getResources().getString(R.string.please_wait_while_we_get_your_subscriptions), true);
                }
                if (show) {
                    // purchaseInProgress mirrors the dialog's visibility on LicenseActivity; the
                    // MainActivity branch keeps no such flag.
                    licenseActivity.purchaseInProgress = true;
                    // The dialog is not cancelable, so Back or an outside touch cannot close it
                    // while work is pending.
                    licenseActivity.progressDialog.setCancelable(false);
                    licenseActivity.progressDialog.show();
                } else {
                    licenseActivity.purchaseInProgress = false;
                    licenseActivity.progressDialog.dismiss();
                }
                break;
            default:
                mainActivity = (MainActivity) host;
                if (mainActivity.progressDialog == null) {
                    mainActivity.progressDialog = ProgressDialog.show(mainActivity, mainActivity.getResources().getString(R.string.please_wait), mainActivity.getResources().getString(R.string.please_wait_while_we_get_your_subscriptions), true);
                }
                Dialog dialog = mainActivity.progressDialog;
                if (show) {
                    dialog.setCancelable(false);
                    mainActivity.progressDialog.show();
                } else {
                    dialog.dismiss();
                }
                return;
        }
    }
}
