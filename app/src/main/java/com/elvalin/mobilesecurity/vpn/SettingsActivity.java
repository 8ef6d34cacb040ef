/*
 * Shows the account and license part of settings: whether saved credentials exist, the signed-in
 * email with its initial, and days left on an activated license. onCreate binds the views, runs
 * LicenseChecker.check with true when an activated license has a non-blank saved license string,
 * then calls updateAccountUi. It attaches SettingsClickListener modes 0 to 4 to the sign-out
 * button, license section, log-in button, about section and help section. Back and any options
 * item lead to MainActivity as the root of a new task.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvalin.mobilesecurity.vpn.models.LicenseCheckDto;
import com.google.android.material.card.MaterialCardView;

import ui.IndexedClickListener;

import java.util.Date;

import app.license.SettingsClickListener;

import app.auth.AppPreferences;

import p2.LicenseChecker;

public class SettingsActivity extends AppCompatActivity {

    public TextView noAccountMessageText;
    public TextView userEmailText;
    public TextView profileIconText;
    public TextView licenseRemainTimeText;
    public MaterialCardView profileIconCard;

    public View logInButton;
    public View signOutButton;
    public View remainTimeBox;
    /**
     * Mode for the sign-out listener; the other sections use modes 1 to 4.
     */
    public static final int defaultFlag = 0;

    /**
     * Both the saved password and the mail address must be non-blank for the signed-in layout,
     * while the remain-time box depends only on the license flag. Views must already be bound, so
     * this runs after the findViewById calls in onCreate.
     */
    public final void updateAccountUi() {
        // Kullanıcının giriş yapıp yapmadığını kontrol et
        AppPreferences instance = AppPreferences.getInstance2(this);
        instance.getClass();
        String savedMailPassword = AppPreferences.getSavedMailPassword();

        String mailAddress = AppPreferences.prefs.getString("MailAddress", "");

        // Kullanıcı bilgileri varsa giriş yapmış demektir
        boolean isLoggedIn = !LicenseChecker.isBlank(savedMailPassword) &&
                !LicenseChecker.isBlank(mailAddress);

        // UI güncellemeleri...
        if (isLoggedIn) {
            profileIconCard.setVisibility(View.VISIBLE);
            noAccountMessageText.setVisibility(View.INVISIBLE);
            userEmailText.setVisibility(View.VISIBLE);
            logInButton.setVisibility(View.INVISIBLE);
            signOutButton.setVisibility(View.VISIBLE);

            // Email bilgisini göster
            String email = AppPreferences.prefs.getString("MailAddress", "");

            if (!LicenseChecker.isBlank(email)) {
                userEmailText.setText(email);
                // The initial is the first character, upper-cased, so an address starting with 'a'
                // shows 'A'.
                String substring = email.substring(0, 1);
                profileIconText.setText(substring.toUpperCase());
            }
        } else {
            profileIconCard.setVisibility(View.INVISIBLE);
            noAccountMessageText.setVisibility(View.VISIBLE);
            userEmailText.setVisibility(View.INVISIBLE);
            logInButton.setVisibility(View.VISIBLE);
            signOutButton.setVisibility(View.INVISIBLE);
        }

        // License remain time güncelle
        if (AppPreferences.isLicenseActivated()) {
            try {
                Date currentDate = new Date();
                // The saved expiry is read by Date as milliseconds since the epoch.
                long savedExpireDate = AppPreferences.prefs.getLong("KEY_LICENSE_EXPIRE_DATE", 0);

                Date expireDate = new Date(savedExpireDate);

                long difference = expireDate.getTime() - currentDate.getTime();
                // Integer division truncates toward zero. With 36 hours left the difference is
                // 129,600,000 ms, giving 1 day; an expired license gives zero or a negative count,
                // so 36 hours past expiry gives -1.
                long remainDays = difference / (1000 * 60 * 60 * 24);

                remainTimeBox.setVisibility(View.VISIBLE);
                licenseRemainTimeText.setText(getResources().getString(R.string.license_remain_time, remainDays));

            } catch (Exception e) {
                // A failure only logs, and the box keeps its earlier visibility.
                Log.d("VPN_Settings", "License time error: " + e.getMessage());
            }
        } else {
            remainTimeBox.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the activities already in the task, so
        // MainActivity starts as its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every item, home included, goes back to MainActivity; the result of super is then
        // returned.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Top App Bar ayarla
        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new IndexedClickListener(7, this));

        // Header view'lardan profile card'ı bul
        profileIconCard = findViewById(R.id.profile_icon_cardView);
        profileIconText = findViewById(R.id.profile_icon);
        noAccountMessageText = findViewById(R.id.UserNoAccountMessage);
        logInButton = findViewById(R.id.account_log_in_button);
        TextView usernameText = findViewById(R.id.username);
        userEmailText = findViewById(R.id.user_email);
        remainTimeBox = findViewById(R.id.remain_time_box);
        licenseRemainTimeText = findViewById(R.id.license_remain_time);
        signOutButton = findViewById(R.id.signout_account);

        // Eğer premium kullanıcıysa bilgileri yenile
        AppPreferences instance = AppPreferences.getInstance2(this);
        instance.getClass();
        // A recheck is sent only for an activated license with a non-blank saved license string.
        if (AppPreferences.isLicenseActivated()) {
            AppPreferences instance2 = AppPreferences.getInstance2(this);
            instance2.getClass();
            String license = AppPreferences.prefs.getString("KEY_LICENSE", "");

            if (!LicenseChecker.isBlank(license)) {
                AppPreferences instance3 = AppPreferences.getInstance2(this);
                instance3.getClass();
                String deviceUniqueId = AppPreferences.getDeviceUniqueId();

                AppPreferences instance4 = AppPreferences.getInstance2(this);
                instance4.getClass();
                String savedLicense = AppPreferences.prefs.getString("KEY_LICENSE", "");

                // Uses the two-argument LicenseCheckDto of saved license and device id, with true
                // as the third argument to check.
                LicenseCheckDto licenseData = new LicenseCheckDto(savedLicense, deviceUniqueId);
                LicenseChecker.check(this, licenseData, true);
            }
        }

        // Runs right after the check call, using whatever is saved at that moment.
        updateAccountUi();

        // --- Click Listeners ---

        // Çıkış Yap butonu
        signOutButton.setOnClickListener(new SettingsClickListener(this, defaultFlag));

        // Lisans bölümü
        findViewById(R.id.license_section).setOnClickListener(new SettingsClickListener(this, 1));

        // Giriş Yap butonu
        logInButton.setOnClickListener(new SettingsClickListener(this, 2));

        // Hakkında bölümü
        findViewById(R.id.about_section).setOnClickListener(new SettingsClickListener(this, 3));

        // Yardım bölümü
        findViewById(R.id.help_section).setOnClickListener(new SettingsClickListener(this, 4));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
