package app.license;

import android.widget.Toast;

import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.R;

/**
 * Posts the UI outcome of a purchase check: 0 refreshes the license UI, 1 shows the invalid
 * purchase toast, and any other value shows the connection error toast.
 */
public final class LicenseToastTask implements Runnable {
    public final int action;
    public final LicenseActivity activity;

    public LicenseToastTask(LicenseActivity licenseActivity, int i) {
        this.action = i;
        this.activity = licenseActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        LicenseActivity activity = this.activity;
        switch (action) {
            case 0:
                String subVariant = activity.priceText;
                activity.updateLicenseUi();
                return;
            case 1:
                String subVariant1 = activity.priceText;
                Toast.makeText(activity.getApplicationContext(), R.string.purchase_invalid, 1).show();
                return;
            default:
                String subVariant2 = activity.priceText;
                Toast.makeText(activity.getApplicationContext(), R.string.error_connecting_server, 1).show();
                return;
        }
    }
}
