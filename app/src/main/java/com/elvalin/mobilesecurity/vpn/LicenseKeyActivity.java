/*
 * Builds the license key entry screen in onCreate: the toolbar becomes the action bar with a back
 * arrow, the card and both buttons get their backgrounds, the key field is filled from the intent
 * and click listeners are attached. Back and every menu item end the screen through finish.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import ui.IndexedClickListener;

import app.license.LicenseKeyClickListener;

/**
 * License key entry screen. The key field is prefilled from the launching intent.
 */
public class LicenseKeyActivity extends AppCompatActivity {
    public Button activationButton;
    public Button helpButton;
    public EditText licenseKeyField;

    public AlertDialog resultDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_key);

        Toolbar toolbar = findViewById(R.id.enterlicensekey_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // When no action bar is available, the show, up-arrow and icon setup are skipped and the
        // rest of onCreate still runs.
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        }

        activationButton = findViewById(R.id.activation_button);
        helpButton = findViewById(R.id.help_button);
        licenseKeyField = findViewById(R.id.keyField);

        RelativeLayout licenseKeyCard = findViewById(R.id.first_card_with_logo);
        // The local d is reused for each view, but every view gets the result of its own
        // getDrawable call.
        Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg_new_version);
        licenseKeyCard.setBackground(d);

        d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.buy_license_button_behavior);
        activationButton.setBackground(d);
        d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_bg_invisible);
        helpButton.setBackground(d);

        // Without a "licenseKey" extra this is null, and setText(null) leaves the field empty.
        String licenseKey = getIntent().getStringExtra("licenseKey");

        // This runs after licenseKeyField is looked up, because setText on a field that was never
        // found would throw.
        licenseKeyField.setText(licenseKey);

        // Activation uses IndexedClickListener index 5, while help uses LicenseKeyClickListener
        // index 0.
        activationButton.setOnClickListener(new IndexedClickListener(5, this));

        helpButton.setOnClickListener(new LicenseKeyClickListener(this, 0));
    }

    @Override
    public void onBackPressed() {
        // Only this screen is closed, and no other screen is started.
        finish();
    }

    /**
     * Every menu item, Home included, finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        // finish has already been requested by this point, and the return value comes from the
        // superclass.
        return super.onOptionsItemSelected(item);
    }
}
