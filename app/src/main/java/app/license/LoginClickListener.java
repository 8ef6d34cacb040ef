/*
 * Click handler for LoginActivity: action 0 acts as the back button, and any other action
 * dismisses the activity's alertDialog, which must already exist when clicked.
 */
package app.license;

import android.view.View;

import com.elvalin.mobilesecurity.vpn.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final LoginActivity activity;
    public LoginClickListener(LoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.onBackPressed();
                return;
            default:
                activity.alertDialog.dismiss();
        }
    }
}
