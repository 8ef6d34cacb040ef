/*
 * Runnable posted to a Handler by the forgot-password request. It closes the progress dialog, then
 * passes the server's boolean reply to the callback.
 */
package app.auth;

import androidx.appcompat.app.AlertDialog;

public final class ForgotPasswordResultNotifier implements Runnable {
    public final AlertDialog progressDialog;
    public final AuthCallback listener;
    public final boolean isReturnValid;

    public ForgotPasswordResultNotifier(AlertDialog progressDialog, AuthCallback listener, boolean isReturnValid) {
        this.progressDialog = progressDialog;
        this.listener = listener;
        this.isReturnValid = isReturnValid;
    }

    @Override
    public void run() {
        // Clear the wait box
        progressDialog.dismiss();

        AuthCallback listener = this.listener;
        // With a null listener, the dialog is still dismissed.
        if (listener != null) {
            listener.onForgotPasswordResult(isReturnValid);
        }
    }
}
