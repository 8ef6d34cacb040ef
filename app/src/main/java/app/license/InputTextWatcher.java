/*
 * Keeps a required-field error in step with a text field while the user types. One instance is
 * attached per field. After each edit it finds that field's layout by comparing the stored
 * reference with the host activity's fields, then shows the error when the text is empty and
 * clears it otherwise.
 */
package app.license;

import android.text.Editable;
import android.text.TextWatcher;

import com.elvalin.mobilesecurity.vpn.CreateAccountActivity;
import com.elvalin.mobilesecurity.vpn.LoginActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Shows or clears the required-field error of the watched field's layout after each edit. Kind 0
 * watches the create-account fields, any other value the login fields.
 */
public final class InputTextWatcher implements TextWatcher {
    public final int kind;
    /**
     * Must be a CreateAccountActivity for kind 0 and a LoginActivity for any other kind, or the
     * cast in afterTextChanged fails.
     */
    public final Object activity;
    public final TextInputEditText field;

    public InputTextWatcher(Object activity, TextInputEditText field, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.field = field;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TextInputLayout layout;
        String error;
        switch (kind) {
            case 0:
                CreateAccountActivity createHost = (CreateAccountActivity) activity;
                // This is a reference comparison, so any field that is neither the email nor the
                // password field falls through to the confirmation layout.
                layout = field == createHost.emailField ? createHost.emailLayout : field == createHost.passwordField ? createHost.passwordLayout : createHost.passwordConfirmationLayout;
                error = createHost.getString(R.string.required_field_input_error_message);
                break;
            default:
                LoginActivity loginHost = (LoginActivity) activity;
                // Likewise, any field other than the email one maps to the password layout.
                layout = field == loginHost.emailEditText ? loginHost.emailLayout : loginHost.passwordLayout;
                error = loginHost.getString(R.string.required_field_input_error_message);
        }
        // Passing null removes an earlier error, so the message disappears as soon as one
        // character is typed.
        layout.setError(field.getText().toString().isEmpty() ? error : null);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
