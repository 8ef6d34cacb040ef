/*
 * Serves two click actions of ForgotPasswordActivity chosen by kind: kind 0 acts as the back
 * button, and any other kind closes the activity's result dialog.
 */
package app.license;

import android.view.View;

import com.elvalin.mobilesecurity.vpn.ForgotPasswordActivity;

public final class ForgotPasswordBackListener implements View.OnClickListener {
    public final int kind;
    public final ForgotPasswordActivity activity;

    public ForgotPasswordBackListener(ForgotPasswordActivity forgotPasswordActivity, int kind) {
        this.kind = kind;
        this.activity = forgotPasswordActivity;
    }

    @Override
    public final void onClick(View view) {
        // Non-zero kinds dismiss resultDialog directly, so that dialog must already be assigned on
        // the activity before such a click arrives.
        switch (this.kind) {
            case 0:
                this.activity.onBackPressed();
                return;
            default:
                this.activity.resultDialog.dismiss();
        }

    }
}
