package app.license;

import android.view.View;

import com.elvalin.mobilesecurity.vpn.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final LoginActivity activity;
    public LoginClickListener(LoginActivity la, int value) {
        this.action=value;
        this.activity=la;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                final LoginActivity backTarget = this.activity;
                backTarget.onBackPressed();
                return;
            default:
                final LoginActivity dialogHost = this.activity;
                dialogHost.alertDialog.dismiss();
        }
    }
}
