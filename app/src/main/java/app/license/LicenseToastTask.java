/*
 * Runnable that is posted with runOnUiThread, as PurchaseResultTask does, to update
 * LicenseActivity after a purchase check: action 0 refreshes the license UI, 1 shows the
 * invalid-purchase toast, and any other value shows the server connection error.
 */
package app.license;

import android.widget.Toast;

import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class LicenseToastTask implements Runnable {
    public final int action;
    public final LicenseActivity activity;

    public LicenseToastTask(LicenseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        LicenseActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.updateLicenseUi();
                return;
            case 1:
                // The application context keeps the long toast independent of the activity's
                // lifetime.
                Toast.makeText(activity.getApplicationContext(), R.string.purchase_invalid, Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(activity.getApplicationContext(), R.string.error_connecting_server, Toast.LENGTH_LONG).show();
                return;
        }
    }
}
