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

/**
 * Kind 0 signs out, 1 opens the license screen, 2 the login screen and 3 the about screen. Any
 * other value, negative included, opens the contact link.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity settingsActivity, int i) {
        this.kind = i;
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
                AppPreferences.getInstance2(accountHost).saveMailPassword("");
                AppPreferences.getInstance2(accountHost).setLicense("");
                AppPreferences.getInstance2(accountHost).setLicenseActivated(false);
                // The expiry date is reset together with the activation flag, so no license state
                // survives sign-out.
                AppPreferences.getInstance2(accountHost).setLicenseExpireDate(0L);
                // Runs after every preference has been cleared, so the UI reads the signed-out
                // values.
                accountHost.updateAccountUi();
                return;
            case 1:
                int flag1 = SettingsActivity.defaultFlag;
                SettingsActivity settingsActivity = this.activity;
                Intent licenseIntent = new Intent(settingsActivity, LicenseActivity.class);
                settingsActivity.startActivity(licenseIntent);
                // Settings is finished, so going back from the license screen does not return
                // here.
                settingsActivity.finish();

                return;
            case 2:
                int flag2 = SettingsActivity.defaultFlag;
                SettingsActivity loginHost = this.activity;
                loginHost.startActivity(new Intent(loginHost, LoginActivity.class));
                return;
            case 3:
                int flag3 = SettingsActivity.defaultFlag;
                SettingsActivity settingsActivity_2 = this.activity;
                Intent aboutIntent = new Intent(settingsActivity_2, AboutActivity.class);
                settingsActivity_2.startActivity(aboutIntent);
                return;
            default:
                int flag4 = SettingsActivity.defaultFlag;
                SettingsActivity settingsActivity3 = this.activity;
                StringBuilder stringBuilder = new StringBuilder();
                String contactLink = settingsActivity3.getResources().getString(R.string.contact_us_link);
                stringBuilder.append(contactLink);

                // The link comes entirely from the contact_us_link resource and is opened with the
                // generic VIEW action.
                Intent finalIntent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuilder.toString()));

                settingsActivity3.startActivity(finalIntent);

        }
    }
}
