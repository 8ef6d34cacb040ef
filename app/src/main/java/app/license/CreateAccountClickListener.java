/*
 * Serves several buttons of the create-account screen, selected by kind. The register branch
 * checks that email, password and confirmation are all filled. It then shows a wait dialog that
 * cannot be cancelled and runs LoginRegisterTask in register mode (first argument false) on a
 * single-thread executor, passing it a main-looper handler, the dialog and the activity. Only
 * email and password text go into the request.
 */
package app.license;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elvalin.mobilesecurity.vpn.CreateAccountActivity;
import com.elvalin.mobilesecurity.vpn.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.auth.LoginRegisterTask;
import ui.DialogHelper;

/**
 * Kind 0 goes back, 1 sends the register request, 2 opens the help link, any other value closes
 * the result dialog.
 */
public final class CreateAccountClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Read by every branch. The register branch reads its fields and layouts, and the default
     * branch reads its resultDialog.
     */
    public final CreateAccountActivity activity;

    public CreateAccountClickListener(CreateAccountActivity createAccountActivity, int kind) {
        this.kind = kind;
        this.activity = createAccountActivity;
    }

    @Override
    public final void onClick(View view) {
        CreateAccountActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.onBackPressed();
                return;
            case 1:
                String error = activity.getString(R.string.required_field_input_error_message);
                // All three fields are checked before returning, so every empty field shows its
                // error at once rather than only the first.
                boolean filled = true;
                if (!activity.isFieldFilled(activity.emailField)) {
                    activity.emailLayout.setError(error);
                    filled = false;
                }
                if (!activity.isFieldFilled(activity.passwordField)) {
                    activity.passwordLayout.setError(error);
                    filled = false;
                }
                if (!activity.isFieldFilled(activity.passwordConfirmationField)) {
                    activity.passwordConfirmationLayout.setError(error);
                    filled = false;
                }
                if (!filled) {
                    return;
                }
                // The reply comes back to the activity's onRegisterResult on the UI thread.
                AlertDialog progressDialog = DialogHelper.showProgressDialog(activity, activity.getString(R.string.please_wait));
                // A new executor is created per click. The shutdown right after execute lets the
                // queued task finish and then lets the thread end.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                executor.execute(new LoginRegisterTask(false, activity.emailField.getText().toString(), activity.passwordField.getText().toString(), activity, handler, progressDialog, activity));
                executor.shutdown();
                return;
            case 2:
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getResources().getString(R.string.need_help_link))));
                return;
            // Any kind other than 0, 1 and 2 reaches this branch.
            default:
                activity.resultDialog.dismiss();
        }
    }
}
