/*
 * Exercises the login, create-account and forgot-password screens against the PortalServer that
 * AppTestBase starts. Accounts are registered by a direct HTTPS POST in register, not through the
 * UI. The login helper fills in both fields and clicks, and results that arrive off the main
 * thread are awaited with waitFor on the dialog or finishing state. The resultText and error
 * helpers read what the screens show: the result dialog's description, and a TextInputLayout's
 * error or null.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.auth.AppPreferences;

import com.google.android.material.textfield.TextInputLayout;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.robolectric.Robolectric;

import portal.PortalServer;

public class AccountScreensTest extends AppTestBase {
    /** Setup only: registers the account with the server stand-in directly. */
    static void register(String email, String password) throws Exception {
        HttpsURLConnection post = (HttpsURLConnection) new URL("https://portal.example/api/Accounts/V2/registerMobileDevice").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The JSON is built by concatenation, so the email and password used here must not
            // contain quotes or backslashes.
            out.write(("{\"Email\":\"" + email + "\",\"Password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for it; a non-200 answer fails setup before
        // the screen under test runs.
        assertEquals(HttpsURLConnection.HTTP_OK, post.getResponseCode());
    }

    /** The description shown by the screens' result dialog layout. */
    static String resultText(Dialog dialog) {
        // Throws NullPointerException if the dialog does not use the layout containing this
        // description view.
        return ((TextView) dialog.findViewById(R.id.custom_dialog_alert_description)).getText().toString();
    }

    static String error(View layout) {
        CharSequence error = ((TextInputLayout) layout).getError();
        // A layout with no error gives null, not an empty string, which lets tests assert that an
        // error was cleared.
        return error == null ? null : error.toString();
    }

    private LoginActivity login(String email, String password) {
        // Every call builds a new activity, so each attempt starts with empty fields and no
        // dialog.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailEditText.setText(email);
        login.passwordEditText.setText(password);
        login.loginButton.performClick();
        return login;
    }

    @Test
    public void loginWithEmptyFieldsShowsRequiredErrorsAndTypingClearsThem() {
        LoginActivity login = login("", "");
        String required = login.getString(R.string.required_field_input_error_message);
        assertEquals(required, error(login.emailLayout));
        assertEquals(required, error(login.passwordLayout));
        // With invalid fields no request is sent, so no result dialog is ever created.
        assertNull(login.alertDialog);
        login.emailEditText.setText("a");
        // Typing into the email field clears its error straight away, without another click.
        assertNull(error(login.emailLayout));
    }

    @Test
    public void registeredAccountLogsInStoresCredentialsAndOpensSettingsUnlicensed() throws Exception {
        register("login.ok@mail.example", "pw-1");
        LoginActivity login = login("login.ok@mail.example", "pw-1");
        // A successful login ends by finishing the screen, which waitFor polls for.
        waitFor(login::isFinishing);
        assertEquals("login.ok@mail.example", AppPreferences.prefs.getString("MailAddress", ""));
        // The stored value differs from the plain password, while getSavedMailPassword decrypts it
        // back.
        assertNotEquals("pw-1", AppPreferences.prefs.getString("MailP", ""));
        assertEquals("pw-1", AppPreferences.getSavedMailPassword());
        // Logging in stores the account but does not switch the licence on.
        assertFalse(AppPreferences.isLicenseActivated());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertEquals("login.ok@mail.example", settings.userEmailText.getText().toString());
        // The profile icon shows the email's first letter in upper case: "login.ok@..." gives "L".
        assertEquals("L", settings.profileIconText.getText().toString());
        // Unlicensed, the remaining-time box is GONE, so it takes no space in the layout.
        assertEquals(View.GONE, settings.remainTimeBox.getVisibility());
    }

    @Test
    public void wrongPasswordOrNoServerShowTheirDialogsAndStoreNothing() throws Exception {
        register("login.wrong@mail.example", "right");
        LoginActivity login = login("login.wrong@mail.example", "wrong");
        waitFor(() -> login.alertDialog != null);
        assertEquals(login.getString(R.string.login_account_values_not_correct), resultText(login.alertDialog));
        // The dialog's validation button dismisses it.
        login.alertDialog.findViewById(R.id.validation_button).performClick();
        assertFalse(login.alertDialog.isShowing());

        // With the server stopped the next login cannot connect; AppTestBase starts it again
        // before the next test.
        PortalServer.stop();
        LoginActivity offline = login("login.wrong@mail.example", "right");
        waitFor(() -> offline.alertDialog != null);
        assertEquals(login.getString(R.string.error_connecting_server), resultText(offline.alertDialog));
        // Neither the refused attempt nor the failed connection saved the email.
        assertEquals("", AppPreferences.prefs.getString("MailAddress", ""));
        assertFalse(offline.isFinishing());
    }

    @Test
    public void createAccountChecksFieldsRegistersOnceAndCloseButtonClosesDialog() {
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        // Clicking with all three fields empty marks each one as required and creates no dialog.
        create.findViewById(R.id.register_button).performClick();
        String required = create.getString(R.string.required_field_input_error_message);
        assertEquals(required, error(create.emailLayout));
        assertEquals(required, error(create.passwordLayout));
        assertEquals(required, error(create.passwordConfirmationLayout));
        assertNull(create.resultDialog);

        create.emailField.setText("new.user@mail.example");
        create.passwordField.setText("pw-2");
        create.passwordConfirmationField.setText("pw-2");
        create.findViewById(R.id.register_button).performClick();
        waitFor(() -> create.resultDialog != null);
        // A first registration of the address answers with the verification-sent text.
        assertEquals(create.getString(R.string.email_verification_sent_description_txt), resultText(create.resultDialog));
        Dialog first = create.resultDialog;
        first.findViewById(R.id.validation_button).performClick();
        assertFalse(first.isShowing());

        // Same email with a new password: the server refuses the duplicate, and the screen reports
        // it with the connection-error text.
        create.passwordField.setText("other");
        create.passwordConfirmationField.setText("other");
        create.findViewById(R.id.register_button).performClick();
        // resultDialog is replaced on every attempt, so the test waits for a different object
        // rather than for non-null.
        waitFor(() -> create.resultDialog != first);
        assertEquals(create.getString(R.string.error_connecting_server), resultText(create.resultDialog));
    }

    @Test
    public void forgotPasswordNeedsEmailAndAnswersSentOnlyForRegisteredAddress() throws Exception {
        register("forgot@mail.example", "pw-3");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        TextView email = forgot.findViewById(R.id.emailFieldText);
        forgot.resetButton.performClick();
        // The error sits on the layout emailField, while the text goes into its child
        // emailFieldText.
        assertEquals(forgot.getString(R.string.required_field_input_error_message), error(forgot.findViewById(R.id.emailField)));
        assertNull(forgot.resultDialog);

        email.setText("forgot@mail.example");
        forgot.resetButton.performClick();
        waitFor(() -> forgot.resultDialog != null);
        assertEquals(forgot.getString(R.string.email_sent_description_txt), resultText(forgot.resultDialog));
        AlertDialog first = forgot.resultDialog;

        email.setText("nobody@mail.example");
        forgot.resetButton.performClick();
        waitFor(() -> forgot.resultDialog != first);
        // An address the server does not know gets the same connection-error text as a network
        // failure.
        assertEquals(forgot.getString(R.string.error_connecting_server), resultText(forgot.resultDialog));
        assertTrue(forgot.resultDialog.isShowing());
    }
}
