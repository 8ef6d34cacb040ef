package app.license;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.elvalin.mobilesecurity.vpn.LicenseEnterActivity;
import com.elvalin.mobilesecurity.vpn.LicenseKeyActivity;
import com.elvalin.mobilesecurity.vpn.LoginActivity;
import com.elvalin.mobilesecurity.vpn.R;

/**
 * Routes clicks on the license entry screen: 0 shows a toast only, 1 opens login, 2 opens license
 * key entry, and any other value opens the help link.
 */
public final class LicenseEnterClickListener implements View.OnClickListener {
    public final int action;
    public final LicenseEnterActivity activity;

    public LicenseEnterClickListener(LicenseEnterActivity licenseEnterActivity, int i) {
        this.action = i;
        this.activity = licenseEnterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LicenseEnterActivity licenseEnterActivity;
        int action = this.action;
        LicenseEnterActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.getClass();
                LicenseEnterActivity licenseEnterActivity2 = activity;
                // Shows a message only; no payment flow starts from this button.
                Toast.makeText(licenseEnterActivity2, "Google payment redirect with ", 0).show();
                return;
            case 1:
                int loginFlag;
                loginFlag = LicenseEnterActivity.DEFAULT_FLAG;
                activity.getClass();
                licenseEnterActivity = activity;
                licenseEnterActivity.startActivity(new Intent(licenseEnterActivity, LoginActivity.class));
                return;
            case 2:
                int licenseKeyFlag;
                licenseKeyFlag = LicenseEnterActivity.DEFAULT_FLAG;
                activity.getClass();
                licenseEnterActivity = activity;
                licenseEnterActivity.startActivity(new Intent(licenseEnterActivity, LicenseKeyActivity.class));
                return;
            default:
                int helpFlag;
                helpFlag = LicenseEnterActivity.DEFAULT_FLAG;
                activity.getClass();
                // Any action other than 0–2 lands here, and the link comes from the need_help_link
                // string.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.getResources().getString(R.string.need_help_link)));
                licenseEnterActivity = activity;
                licenseEnterActivity.startActivity(intent);
                return;
        }
    }
}
