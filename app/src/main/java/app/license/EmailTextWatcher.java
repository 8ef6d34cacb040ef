/*
 * Sets a required-field error on the email layout whenever the edited text is empty, and clears it
 * once text is present.
 */
package app.license;

import android.text.Editable;
import android.text.TextWatcher;

import com.elvalin.mobilesecurity.vpn.ForgotPasswordActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class EmailTextWatcher implements TextWatcher {
    public final ForgotPasswordActivity activity;
    public final TextInputEditText field;
    public final TextInputLayout layout;

    public EmailTextWatcher(ForgotPasswordActivity activity, TextInputEditText field, TextInputLayout layout) {
        this.activity = activity;
        this.field = field;
        this.layout = layout;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Reads the text from field, not from the editable argument, so the check follows field
        // even if this watcher is attached to another view.
        String email = this.field.getEditableText().toString();
        boolean isEmpty = email.isEmpty();
        // Re-evaluated after every edit. A null error clears the message. Only emptiness is
        // checked, the same rule ResetPasswordClickListener applies before sending.
        this.layout.setError(!isEmpty ? null : this.activity.getString(R.string.required_field_input_error_message));
    }

    /**
     * The other two TextWatcher callbacks do nothing, so the error changes only after an edit is
     * complete.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
