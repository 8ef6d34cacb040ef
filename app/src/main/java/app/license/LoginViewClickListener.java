/*
 * Serves the login screen's buttons by kind: two branches open other screens and the rest submit
 * the login. Submitting reads email and password, flags each empty one and stops if either is
 * empty. Otherwise it shows a wait dialog that cannot be cancelled and runs LoginRegisterTask in
 * login mode (first argument true) on a single-thread executor with a main-looper handler.
 */
package app.license;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elvalin.mobilesecurity.vpn.CreateAccountActivity;
import com.elvalin.mobilesecurity.vpn.ForgotPasswordActivity;
import com.elvalin.mobilesecurity.vpn.LoginActivity;
import com.elvalin.mobilesecurity.vpn.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.auth.LoginRegisterTask;
import ui.DialogHelper;

/**
 * Kind 0 opens account creation, 1 password recovery, any other value sends the login request.
 */
public final class LoginViewClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    public LoginViewClickListener(LoginActivity loginActivity, int kind) {
        this.kind = kind;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, CreateAccountActivity.class));
                return;
            case 1:
                activity.startActivity(new Intent(activity, ForgotPasswordActivity.class));
                return;
            default:
                String email = activity.emailEditText.getText().toString();
                String password = activity.passwordEditText.getText().toString();
                String error = activity.getString(R.string.required_field_input_error_message);
                // Both checks run before the return, so an empty email and an empty password show
                // two errors together.
                if (email.isEmpty()) {
                    activity.emailLayout.setError(error);
                }
                if (password.isEmpty()) {
                    activity.passwordLayout.setError(error);
                }
                // The text is not trimmed, so only a truly empty string stops the request here.
                if (email.isEmpty() || password.isEmpty()) {
                    return;
                }
                // The reply comes back to the activity's onLoginResult on the UI thread.
                AlertDialog progressDialog = DialogHelper.showProgressDialog(activity, activity.getString(R.string.please_wait));
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // Built on the main looper so that LoginRegisterTask can post its result from the
                // worker back to the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                executor.execute(new LoginRegisterTask(true, email, password, activity, handler, progressDialog, activity));
                // Shutting down right after submitting lets the single task run to completion,
                // then stops the thread, which accepts no further work.
                executor.shutdown();
        }
    }
}
