/*
 * Shows the license entry screen, with restore, login and license-key buttons plus a help button,
 * each handled by a LicenseEnterClickListener told apart by index 0 to 3. onCreate installs the
 * toolbar as the action bar with a custom back icon and sets card and button backgrounds in code.
 * Both back and any menu item finish the activity.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import app.license.LicenseEnterClickListener;

public class LicenseEnterActivity extends AppCompatActivity {
    public Button restoreGoogleButton;
    public Button elvalinLoginButton;
    public Button enterLicenseKeyButton;
    public Button helpButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licensekey_enter);

        Toolbar toolbar = findViewById(R.id.licensekey_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        }
        restoreGoogleButton = findViewById(R.id.restore_google_button);
        elvalinLoginButton = findViewById(R.id.elvalin_login_button);
        enterLicenseKeyButton = findViewById(R.id.entrer_license_key_button);
        helpButton = findViewById(R.id.help_button);

        RelativeLayout googlePayCard = findViewById(R.id.google_pay_method);
        // All three cards share this one Drawable instance, whereas each button further down gets
        // its own getDrawable result.
        Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg_new_version);
        googlePayCard.setBackground(d);
        RelativeLayout elvalinPayCard = findViewById(R.id.elvalin_payment_method);
        elvalinPayCard.setBackground(d);
        RelativeLayout keyPayCard = findViewById(R.id.license_key_method);
        keyPayCard.setBackground(d);

        // Reassigning d does not touch backgrounds already set; each setBackground keeps the
        // drawable it was given.
        d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_bg_invisible);
        helpButton.setBackground(d);

        d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.corner_background_white_radius5);
        elvalinLoginButton.setBackground(d);
        d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.corner_background_white_radius5);
        restoreGoogleButton.setBackground(d);
        d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.corner_background_white_radius5);
        enterLicenseKeyButton.setBackground(d);

        restoreGoogleButton.setOnClickListener(new LicenseEnterClickListener(this, 0));
        elvalinLoginButton.setOnClickListener(new LicenseEnterClickListener(this, 1));
        enterLicenseKeyButton.setOnClickListener(new LicenseEnterClickListener(this, 2));
        helpButton.setOnClickListener(new LicenseEnterClickListener(this, 3));
    }

    /**
     * Finishes without starting another screen, returning to whatever lies below in the back
     * stack; the up arrow reaches here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
