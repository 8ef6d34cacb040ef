/*
 * Shows a password-reset screen with one email input and, as an AuthCallback, reports the reset
 * outcome in a modal dialog. Clicks on reset, create-account, help and toolbar navigation go to
 * listener objects built with this activity; the reset listener and the email watcher also receive
 * the email field and its layout. Only onForgotPasswordResult reacts: true maps to the email-sent
 * text, false to the server-connection error, and either way showResultDialog displays it.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvalin.mobilesecurity.vpn.models.LoginResponseDto;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.license.EmailTextWatcher;
import app.license.ForgotPasswordBackListener;
import app.license.ForgotPasswordNavListener;
import app.license.ResetPasswordClickListener;

import app.auth.AuthCallback;

public class ForgotPasswordActivity extends AppCompatActivity implements AuthCallback {
    public AlertDialog resultDialog;
    public Button resetButton;
    public Button createAccountButton;
    public Button helpButton;

    @Override
    public void onLoginResult(LoginResponseDto response) {
    }

    @Override
    public void onRegisterResult(LoginResponseDto response) {

    }

    @Override
    public void onForgotPasswordResult(boolean result) {
        String dialogTitle;
        String dialogMessage;
        if(result) {
            dialogTitle = this.getResources().getString(R.string.app_name);
            dialogMessage = this.getResources().getString(R.string.email_sent_description_txt);
        } else {
            dialogTitle = this.getResources().getString(R.string.app_name);
            dialogMessage = this.getResources().getString(R.string.error_connecting_server);
        }
        showResultDialog(dialogTitle, dialogMessage);
    }

    /**
     * Builds the same custom dialog layout as the account screen and keeps it in resultDialog,
     * replacing any earlier reference. Its close button uses ForgotPasswordBackListener with index
     * 1, while the toolbar navigation uses the same listener class with index 0.
     */
    public void showResultDialog(String title, String description) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(ForgotPasswordActivity.this);
        View view = inflater.inflate(R.layout.custom_successfull_failed_alert_dialog, null);
        dialog.setView(view);
        TextView titleText = view.findViewById(R.id.custom_dialog_alert_title);
        TextView descText = view.findViewById(R.id.custom_dialog_alert_description);
        Button button = view.findViewById(R.id.validation_button);

        titleText.setText(title);
        descText.setText(description);
        button.setText(this.getResources().getString(R.string.close_text));

        button.setOnClickListener(new ForgotPasswordBackListener(this, 1));

        resultDialog = dialog.create();
        resultDialog.getWindow().setBackgroundDrawableResource(R.drawable.corner_background_white_radius5);
        resultDialog.show();
    }

    /**
     * The toolbar is installed as the action bar before its navigation listener is attached. The
     * email field and its layout stay local; they reach the reset listener and the text watcher
     * only through their constructors, so no other method of this class touches them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = findViewById(R.id.settings_toolbar);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ForgotPasswordBackListener(this, 0));

        resetButton = findViewById(R.id.reset_button);
        createAccountButton = findViewById(R.id.create_new_account_button);
        TextInputEditText emailField = findViewById(R.id.emailFieldText);
        TextInputLayout emailLayout = findViewById(R.id.emailField);
        helpButton = findViewById(R.id.help_button);

        resetButton.setOnClickListener(new ResetPasswordClickListener(this, emailField, emailLayout));
        emailField.addTextChangedListener(new EmailTextWatcher(this, emailField, emailLayout));
        // Create-account and help share ForgotPasswordNavListener and are told apart only by index
        // 0 or 1.
        createAccountButton.setOnClickListener(new ForgotPasswordNavListener(this, 0));
        helpButton.setOnClickListener(new ForgotPasswordNavListener(this, 1));
    }
}
