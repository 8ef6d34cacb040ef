/*
 * Shows an account-creation form with email, password and password-confirmation inputs, connects
 * its buttons and text watchers to listener objects from app.license, and, as an AuthCallback,
 * turns a registration result into a modal dialog. Only onRegisterResult reacts; the login and
 * forgot-password callbacks are empty. Views are looked up once in onCreate and kept in public
 * fields, so any object holding this activity can reach them. The dialog built by showResultDialog
 * is stored in resultDialog, and its close button gets a CreateAccountClickListener with index 3.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvalin.mobilesecurity.vpn.models.LoginResponseDto;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.license.CreateAccountClickListener;
import app.license.InputTextWatcher;

import app.auth.AuthCallback;

public class CreateAccountActivity extends AppCompatActivity implements AuthCallback {
    public Button needHelpButton;
    public TextInputEditText emailField;
    public TextInputEditText passwordField;
    public TextInputEditText passwordConfirmationField;
    public TextInputLayout emailLayout;
    public TextInputLayout passwordLayout;
    public TextInputLayout passwordConfirmationLayout;
    
    /**
     * Reassigned on every showResultDialog call, so it always refers to the most recently shown
     * dialog and drops the reference to any earlier one.
     */
    public AlertDialog resultDialog;

    @Override
    public void onLoginResult(LoginResponseDto response) {

    }

    /**
     * Picks the message in three tiers: a null response, or a valid one flagged IsExistAccount,
     * gives the account-exists error; a valid response without that flag gives the
     * verification-sent text; an invalid one gives the server-connection error. The title is the
     * app name in every branch, and exactly one dialog is shown per call.
     */
    @Override
    public void onRegisterResult(LoginResponseDto response) {
        String dialogTitle;
        String dialogMessage;
        if(response != null) {
            if(response.IsReturnValid()) {
                if(response.IsExistAccount()) {
                    dialogTitle = this.getResources().getString(R.string.app_name);
                    dialogMessage = this.getResources().getString(R.string.error_account_exist_in_database);
                }
                else {
                    dialogTitle = this.getResources().getString(R.string.app_name);
                    dialogMessage = this.getResources().getString(R.string.email_verification_sent_description_txt);
                }
            } else {
                dialogTitle = this.getResources().getString(R.string.app_name);
                dialogMessage = this.getResources().getString(R.string.error_connecting_server);
            }
        } else {
            dialogTitle = this.getResources().getString(R.string.app_name);
            dialogMessage = this.getResources().getString(R.string.error_account_exist_in_database);
        }
        showResultDialog(dialogTitle, dialogMessage);
    }

    @Override
    public void onForgotPasswordResult(boolean result) {

    }

    /**
     * Inflates the shared success/failure layout, fills in title and description, labels the
     * single button with the close text and attaches listener index 3. The window background can
     * only be styled after create, because the builder has no window; the null check skips the
     * rounded background instead of throwing.
     */
    public void showResultDialog(String title, String description) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(CreateAccountActivity.this);
        View view = inflater.inflate(R.layout.custom_successfull_failed_alert_dialog, null);
        dialog.setView(view);
        TextView titleText = view.findViewById(R.id.custom_dialog_alert_title);
        TextView descText = view.findViewById(R.id.custom_dialog_alert_description);
        Button button = view.findViewById(R.id.validation_button);

        titleText.setText(title);
        descText.setText(description);
        button.setText(this.getResources().getString(R.string.close_text));

        button.setOnClickListener(new CreateAccountClickListener(this, 3));

        resultDialog = dialog.create();
        if (resultDialog.getWindow() != null) {
            resultDialog.getWindow().setBackgroundDrawableResource(R.drawable.corner_background_white_radius5);
        }
        resultDialog.show();
    }

    /**
     * True when the field holds at least one character. Whitespace-only text counts as filled,
     * because TextUtils.isEmpty checks only for null or zero length. Expects getText to return a
     * non-null value.
     */
    public boolean isFieldFilled(TextInputEditText field) {
        return !TextUtils.isEmpty(field.getText().toString());
    }

    /**
     * Views must be bound before the listeners are built, because the watchers receive the field
     * objects themselves. All three inputs share InputTextWatcher index 0, while the click
     * listeners differ by index: 0 for toolbar navigation, 1 for register and 2 for help.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        Toolbar toolbar = findViewById(R.id.create_new_account_toolbar);
        Button registerButton = findViewById(R.id.register_button);
        needHelpButton = findViewById(R.id.need_help);
        emailField = findViewById(R.id.emailFieldText);
        passwordConfirmationField = findViewById(R.id.passwordConfirmationFieldText);
        passwordField = findViewById(R.id.passwordFieldText);
        emailLayout = findViewById(R.id.emailField);
        passwordLayout = findViewById(R.id.passwordField);
        passwordConfirmationLayout = findViewById(R.id.passwordConfirmationField);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new CreateAccountClickListener(this, 0));

        registerButton.setOnClickListener(new CreateAccountClickListener(this, 1));
        emailField.addTextChangedListener(new InputTextWatcher(this, emailField, 0));
        passwordField.addTextChangedListener(new InputTextWatcher(this, passwordField, 0));
        passwordConfirmationField.addTextChangedListener(new InputTextWatcher(this, passwordConfirmationField, 0));
        needHelpButton.setOnClickListener(new CreateAccountClickListener(this, 2));
    }

    /**
     * Finishes without starting another screen, so the user lands on whatever activity lies below
     * this one in the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, finishes the activity before
     * the default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
