/*
 * Shows the login screen and turns the server's login reply into either an alert or a license
 * check. onCreate binds the views to the public fields and hands the toolbar, each button and both
 * text fields to listener objects, each told apart by the small integer mode it is given. When
 * onLoginResult arrives through AuthCallback, a null reply or an approval or invalid-values flag
 * ends in showAlertDialog. Any other reply gathers the saved credentials and device id and passes
 * them to LicenseChecker.check with false as the third argument.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvalin.mobilesecurity.vpn.models.LicenseCheckDto;
import com.elvalin.mobilesecurity.vpn.models.LoginResponseDto;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.license.InputTextWatcher;
import app.license.LoginClickListener;
import app.license.LoginViewClickListener;

import app.auth.AuthCallback;
import app.auth.AppPreferences;

import p2.LicenseChecker;

public class LoginActivity extends AppCompatActivity implements AuthCallback {
    /**
     * Mode given to the toolbar and register-button listeners in onCreate; the other buttons get
     * modes 1 and 2.
     */
    public static final int defaultCode = 0;
    //Button
    public Button loginButton;

    //EditTexts
    public TextInputEditText passwordEditText, emailEditText;

    //Layouts
    public TextInputLayout emailLayout, passwordLayout;
    /**
     * Holds the dialog most recently built by showAlertDialog; each call replaces it, and it is
     * null until the first alert.
     */
    public AlertDialog alertDialog;

    @Override
    public final void onLoginResult(LoginResponseDto response) {
        // A null reply is shown as a server connection error titled with the app name, and no
        // license check follows.
        if (response == null) {
            String errorMessage = getString(R.string.error_connecting_server);
            String title = getString(R.string.app_name);
            showAlertDialog(title, errorMessage);
            return;
        }
        
        // Either flag stops the license check. When both are set, the second test runs last, so
        // the values-not-correct text is the one shown.
        if (response.NeedApproveAccount() || response.IsValuesNotCorrect()) {
            String message = "";
            if (response.NeedApproveAccount()) {
                message = getString(R.string.login_account_need_approve);
            }
            if (response.IsValuesNotCorrect()) {
                message = getString(R.string.login_account_values_not_correct);
            }
            showAlertDialog(getString(R.string.app_name), message);
        } else {
            // Mail address, password and device id are read from preferences, and a missing key gives
            // an empty string. Any value still missing is passed on as empty.
            AppPreferences instance = AppPreferences.getInstance2(this);
            instance.getClass();
            String mailAddress = AppPreferences.prefs.getString("MailAddress", "");

            AppPreferences instance2 = AppPreferences.getInstance2(this);
            instance2.getClass();
            String mailPassword = AppPreferences.getSavedMailPassword();

            AppPreferences instance3 = AppPreferences.getInstance2(this);
            instance3.getClass();
            String imei = AppPreferences.prefs.getString("KEY_DEVICE_UNIQUE_ID", "");

            // The third argument is false here, while the settings screen passes true for its
            // license recheck.
            LicenseChecker.check(this, new LicenseCheckDto(mailAddress, mailPassword, imei), false);
        }

    }

    @Override
    public final void onRegisterResult(LoginResponseDto response) {
    }

    @Override
    public final void onForgotPasswordResult(boolean result) {

    }

    /**
     * Builds a fresh dialog from the custom layout on every call rather than reusing alertDialog.
     */
    public final void showAlertDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_successfull_failed_alert_dialog, null);
        dialogBuilder.setView(dialogView);

        TextView titleTextView = dialogView.findViewById(R.id.custom_dialog_alert_title);
        TextView messageTextView = dialogView.findViewById(R.id.custom_dialog_alert_description);
        Button closeButton = dialogView.findViewById(R.id.validation_button);

        titleTextView.setText(title);
        messageTextView.setText(message);
        closeButton.setText(getResources().getString(R.string.close_text));
        // The close button gets LoginClickListener mode 1, while the toolbar in onCreate gets mode
        // 0.
        closeButton.setOnClickListener(new LoginClickListener(this, 1));

        alertDialog = dialogBuilder.create();
        // The rounded background is applied to the created dialog's window before it is shown.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.corner_background_white_radius5);
        alertDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_login);

        //Buttons
        Button passwordRecoveryButton = findViewById(R.id.password_recovery_button);
        Button registerButton = findViewById(R.id.create_new_account_button);
        loginButton = findViewById(R.id.login_button);
        emailEditText = findViewById(R.id.emailFieldText);
        passwordEditText = findViewById(R.id.passwordFieldText);
        emailLayout = findViewById(R.id.emailField);
        passwordLayout = findViewById(R.id.passwordField);
        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null; the toolbar navigation listener below is set either
        // way.
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new LoginClickListener(this, defaultCode));
        registerButton.setOnClickListener(new LoginViewClickListener(this, defaultCode));
        passwordRecoveryButton.setOnClickListener(new LoginViewClickListener(this, 1));
        // The register, recovery and login buttons share one listener class, told apart by modes
        // 0, 1 and 2.
        loginButton.setOnClickListener(new LoginViewClickListener(this, 2));
        // Both fields get InputTextWatcher mode 1, each with its own field passed in.
        emailEditText.addTextChangedListener(new InputTextWatcher(this, emailEditText, 1));
        passwordEditText.addTextChangedListener(new InputTextWatcher(this, passwordEditText, 1));
    }
}
