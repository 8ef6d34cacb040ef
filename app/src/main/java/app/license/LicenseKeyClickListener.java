/*
 * Handles clicks on LicenseKeyActivity: action 0 opens the need-help link, and any other action
 * closes the result dialog and moves to MainActivity.
 */
package app.license;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.LicenseKeyActivity;
import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class LicenseKeyClickListener implements View.OnClickListener {
    public final int action;
    public final LicenseKeyActivity activity;

    public LicenseKeyClickListener(LicenseKeyActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        LicenseKeyActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getResources().getString(R.string.need_help_link))));
                return;
            default:
                // resultDialog must already exist here, or the call fails with a
                // NullPointerException; it is dismissed before finish so the dialog does not
                // outlive its window.
                activity.resultDialog.dismiss();
                Intent intent = new Intent(activity, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task before MainActivity
                // starts, so Back cannot return to the license screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
        }
    }
}
