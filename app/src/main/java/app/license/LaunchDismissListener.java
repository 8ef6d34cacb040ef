/*
 * Reacts to a dialog's dismissal by the mode set at construction. Mode 0 asks the billing activity
 * for the phone-state permission, and any other mode finishes the VPN launch activity. The stored
 * Activity must be the subclass that matches the mode, or the cast fails.
 */
package app.license;

import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import com.elvalin.mobilesecurity.vpn.BillingActivity;

import de.blinkt.openvpn.LaunchVPN;

public final class LaunchDismissListener implements DialogInterface.OnDismissListener {
    public final Activity activity;
    public final int mode;

    public LaunchDismissListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                BillingActivity billingActivity = (BillingActivity) activity;
                // The answer comes back later, asynchronously, through the activity's
                // onRequestPermissionsResult, tagged with this request code.
                ActivityCompat.requestPermissions(billingActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 3334);
                break;
            default:
                LaunchVPN launchVPN = (LaunchVPN) activity;
                // Finishing here ties the launch activity's lifetime to the dialog: any dismissal,
                // by button or otherwise, ends it.
                launchVPN.finish();
        }
    }
}
