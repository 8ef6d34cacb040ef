package app.license;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.LicenseEnterActivity;
import com.elvalin.mobilesecurity.vpn.R;

/**
 * Routes clicks on the license screen by action: 0 and 1 handle the annual checkbox, 2 opens
 * license entry, 3 starts billing, and any other value opens the plans link.
 */
public final class LicenseClickListener implements View.OnClickListener {
    public final int action;
    public final LicenseActivity activity;

    public LicenseClickListener(LicenseActivity licenseActivity, int i) {
        this.action = i;
        this.activity = licenseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LicenseActivity licenseActivity;
        int action = this.action;
        LicenseActivity activity = this.activity;
        switch (action) {
            case 0:
                if (activity.annualSubscriptionCheckbox.isChecked()) {
                    activity.annualSubscriptionCheckbox.setChecked(true);
                    return;
                }
                return;
            case 1:
                // Only ever checks the box; a click here never unchecks it.
                if (activity.annualSubscriptionCheckbox.isChecked()) {
                    return;
                }
                activity.annualSubscriptionCheckbox.setChecked(true);
                return;
            case 2:
                String requestedSubString;
                requestedSubString = activity.priceText;
                activity.getClass();
                licenseActivity = activity;
                licenseActivity.startActivity(new Intent(licenseActivity, LicenseEnterActivity.class));
                return;
            case 3:
                String requestedSubString2;
                requestedSubString2 = activity.priceText;
                activity.launchBillingFlow();
                return;
            default:
                String requestedSubString3;
                requestedSubString3 = activity.priceText;
                activity.getClass();
                // Any action outside 0–3 lands here and opens the plans link with an implicit VIEW
                // intent.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.getResources().getString(R.string.view_all_plan_link)));
                Activity activity2 = activity;
                activity2.startActivity(intent);
                return;
        }
    }
}
