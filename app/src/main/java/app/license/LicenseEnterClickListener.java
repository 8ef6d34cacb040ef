/*
 * Routes clicks on LicenseEnterActivity by an action code given at construction: 0 only shows a
 * short toast, 1 opens LoginActivity, 2 opens LicenseKeyActivity, and every other code opens the
 * need-help link from resources in an external viewer.
 */
package app.license;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.elvalin.mobilesecurity.vpn.LicenseEnterActivity;
import com.elvalin.mobilesecurity.vpn.LicenseKeyActivity;
import com.elvalin.mobilesecurity.vpn.LoginActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class LicenseEnterClickListener implements View.OnClickListener {
    public final int action;
    public final LicenseEnterActivity activity;

    public LicenseEnterClickListener(LicenseEnterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        LicenseEnterActivity activity = this.activity;
        switch (action) {
            case 0:
                // No payment is started here; the action shows a fixed toast and returns.
                Toast.makeText(activity, "Google payment redirect with ", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            case 2:
                activity.startActivity(new Intent(activity, LicenseKeyActivity.class));
                return;
            default:
                // Because this is the default branch, any unexpected action code also lands on the
                // help link.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.getResources().getString(R.string.need_help_link)));
                activity.startActivity(intent);
                return;
        }
    }
}
