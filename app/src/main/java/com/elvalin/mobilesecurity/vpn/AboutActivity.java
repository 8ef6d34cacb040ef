/*
 * Shows the about screen: a toolbar with an up arrow, a line with the app's version, and two
 * buttons leading to the license agreement and the privacy policy. onCreate does all the wiring,
 * and the two buttons share AboutLinkClickListener, told apart by index 0 for the license and 1
 * for the privacy policy.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.license.AboutLinkClickListener;

import ui.IndexedClickListener;

public class AboutActivity extends AppCompatActivity {

    /**
     * Used both as the getPackageInfo flags, where 0 asks for no extra package data, and as the
     * license button's listener index.
     */
    public final static int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView textViewAppVersion = findViewById(R.id.activity_about_version_text);
        View buttonApplicationLicense = findViewById(R.id.license_agreement);
        View buttonAppPrivacyPolicy = findViewById(R.id.privacy_policy);

        final Toolbar toolbar = findViewById(R.id.activity_about_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Up-arrow clicks go to the shared IndexedClickListener chosen by index 2.
        toolbar.setNavigationOnClickListener(new IndexedClickListener(2, this));

        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), DEFAULT_MODE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, onCreate returns here, so the version text stays as
            // laid out and neither button gets a listener.
            return;
        }
        // A null PackageInfo gives an empty version, so the line shows the resource label followed
        // by a space and nothing else.
        String version = pInfo == null ? "" : pInfo.versionName;
        // The text is the "version" string resource, a space, then versionName, e.g. label plus
        // "1.2".
        textViewAppVersion.setText(String.format("%s %s", getResources().getString(R.string.version), version));

        buttonApplicationLicense.setOnClickListener(new AboutLinkClickListener(AboutActivity.this, DEFAULT_MODE));
        buttonAppPrivacyPolicy.setOnClickListener(new AboutLinkClickListener(AboutActivity.this, 1));
    }

}
