/*
 * Routes toolbar and button clicks to the screen stored in target, chosen by the integer kind
 * fixed at construction. Kinds 2, 3, 4 and 6 call onBackPressed on the About, Billing, License and
 * server-list screens. Every other kind, including 7, falls to the default branch and treats
 * target as a SettingsActivity. Kind 5 instead starts a license check with the typed key and this
 * device's stored id. The cast happens only when a click arrives, so a kind paired with the wrong
 * target type fails then with a ClassCastException.
 */
package ui;

import android.view.View;

import com.elvalin.mobilesecurity.vpn.AboutActivity;
import com.elvalin.mobilesecurity.vpn.BillingActivity;
import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.LicenseKeyActivity;
import com.elvalin.mobilesecurity.vpn.ListServerActivity;
import com.elvalin.mobilesecurity.vpn.SettingsActivity;
import com.elvalin.mobilesecurity.vpn.models.LicenseCheckDto;

import app.auth.AppPreferences;
import p2.LicenseChecker;

/**
 * Toolbar navigation of the screens (2 About, 3 Billing, 4 License, 6 server list, 7 Settings:
 * each screen's own back action) and 5, license key activation.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public IndexedClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                ((AboutActivity) target).onBackPressed();
                return;
            case 3:
                ((BillingActivity) target).onBackPressed();
                return;
            case 4:
                ((LicenseActivity) target).onBackPressed();
                return;
            case 5:
                LicenseKeyActivity keyHost = (LicenseKeyActivity) target;
                // The key is read at click time, so whatever is in the field when the button is
                // pressed is sent, including an empty string.
                String licenseKey = keyHost.licenseKeyField.getText().toString();
                // AppPreferences is obtained through the application context rather than the
                // activity, so the preferences object does not hold on to this screen.
                String deviceUniqueId = AppPreferences.getInstance(keyHost.getApplicationContext()).getDeviceUniqueId();
                // A refused key keeps this screen with the "invalid" dialog; an accepted one opens Settings.
                LicenseChecker.check(keyHost, new LicenseCheckDto(licenseKey, deviceUniqueId), false);
                return;
            case 6:
                ((ListServerActivity) target).onBackPressed();
                return;
            default:
                ((SettingsActivity) target).onBackPressed();
        }
    }
}
