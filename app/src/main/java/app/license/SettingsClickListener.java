/*
 * Handles the settings screen's buttons, one listener per kind. Kind 0 signs out by blanking the
 * stored mail, password and license data and then refreshing the account UI; kind 1 opens
 * LicenseActivity and closes settings; kind 2 opens LoginActivity; kind 3 opens AboutActivity; any
 * other kind opens the contact link with a VIEW intent.
 */
package app.license;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.AboutActivity;
import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.LoginActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.elvalin.mobilesecurity.vpn.SettingsActivity;

import app.auth.AppPreferences;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int flag = SettingsActivity.defaultFlag;
                SettingsActivity accountHost = this.activity;

                // Sign out: clear the stored account and license data
                AppPreferences.getInstance2(accountHost).editor.putString("MailAddress", "").commit();
                // Each write goes through its own getInstance2 call; the mail address is committed
                // straight on the shared editor, while the other values use AppPreferences
                // setters.
                AppPreferences.getInstance2(accountHost).saveMailPassword("");
                AppPreferences.getInstance2(accountHost).setLicense("");
                AppPreferences.getInstance2(accountHost).setLicenseActivated(false);
                AppPreferences.getInstance2(accountHost).setLicenseExpireDate(0L);
                // updateAccountUi runs only after every value is cleared, so the screen shows the
                // signed-out state.
                accountHost.updateAccountUi();
                return;
            case 1:
                Intent licenseIntent = new Intent(activity, LicenseActivity.class);
                activity.startActivity(licenseIntent);
                // finish() removes settings from the back stack, so leaving LicenseActivity does
                // not return here; the other kinds keep settings open underneath.
                activity.finish();

                return;
            case 2:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            case 3:
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                activity.startActivity(aboutIntent);
                return;
            default:
                String contactLink = activity.getResources().getString(R.string.contact_us_link);

                Intent finalIntent = new Intent("android.intent.action.VIEW", Uri.parse(contactLink));

                activity.startActivity(finalIntent);

        }
    }
}
