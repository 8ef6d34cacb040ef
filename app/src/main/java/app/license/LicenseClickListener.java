/*
 * One click handler for several LicenseActivity controls, chosen by the action code fixed at
 * construction: codes 0 and 1 act on the annual subscription checkbox, 2 opens
 * LicenseEnterActivity, 3 starts the activity's billing flow, and any other code opens the
 * view-all-plans link.
 */
package app.license;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.LicenseEnterActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class LicenseClickListener implements View.OnClickListener {
    public final int action;
    public final LicenseActivity activity;

    public LicenseClickListener(LicenseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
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
                if (activity.annualSubscriptionCheckbox.isChecked()) {
                    return;
                }
                // Reached only when the box was unchecked, so a click on this control always
                // leaves it checked rather than toggling it.
                activity.annualSubscriptionCheckbox.setChecked(true);
                return;
            case 2:
                activity.startActivity(new Intent(activity, LicenseEnterActivity.class));
                return;
            case 3:
                activity.launchBillingFlow();
                return;
            default:
                // ACTION_VIEW with the link string from resources lets the system choose an app to
                // open it.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.getResources().getString(R.string.view_all_plan_link)));
                activity.startActivity(intent);
                return;
        }
    }
}
