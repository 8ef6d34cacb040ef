/*
 * Validates the e-mail typed on the forgot-password screen and starts a reset request. An empty
 * field shows a required-field error on the layout; otherwise a progress dialog is shown and
 * ForgotPasswordTask runs off the UI thread with the e-mail, a main-looper handler, the dialog and
 * the activity.
 */
package app.license;

import androidx.appcompat.app.AlertDialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.ForgotPasswordActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ui.DialogHelper;
import app.auth.ForgotPasswordTask;

public final class ResetPasswordClickListener implements View.OnClickListener {
    public final ForgotPasswordActivity activity;
    public final TextInputEditText emailField;
    public final TextInputLayout layout;

    public ResetPasswordClickListener(ForgotPasswordActivity activity, TextInputEditText emailField, TextInputLayout layout) {
        this.activity = activity;
        this.emailField = emailField;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        String email = this.emailField.getEditableText().toString();
        // Only the empty string is rejected; whitespace-only text or a malformed address goes to
        // the task unchanged.
        if (email.isEmpty()) {
            String error = activity.getString(R.string.required_field_input_error_message);
            // The error set here is not cleared by this method when a later click has text.
            layout.setError(error);
        } else {
            // The dialog reference is passed on to the task; this listener never dismisses it
            // itself.
            final AlertDialog progressDialog = DialogHelper.showProgressDialog(activity, activity.getString(R.string.please_wait));

            // A new single-thread executor is made on each click and ends its thread once the task
            // has run. The main-looper handler lets the task post back to the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new ForgotPasswordTask(email, handler, progressDialog, activity, 0));
            executor.shutdown();
        }
    }
}
