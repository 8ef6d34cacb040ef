/*
 * Routes a dialog button click by action code: 0 cancels, 1 dismisses, 2 clears the stored license
 * activation and refreshes the activity of a server check task, and any other code opens the
 * system VPN settings. The target's type depends on the action: a ServerCheckTask for 2, a
 * MainActivity for the default, and unused otherwise.
 */
package app.license;

import android.content.DialogInterface;
import android.content.Intent;

import app.auth.AppPreferences;

import com.elvalin.mobilesecurity.vpn.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int action;

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            // cancel, unlike dismiss, also fires the dialog's cancel listener.
            case 0: dialog.cancel();
                    break;
            case 1: dialog.dismiss();
                    break;
            case 2:
                ServerCheckTask task = (ServerCheckTask) target;
                AppPreferences preferences2 = AppPreferences.getInstance2(task.activity.getApplicationContext());
                // Clearing the flag before refreshViews lets the refreshed views show the
                // unlicensed state.
                preferences2.setLicenseActivated(false);
                task.activity.refreshViews();
                dialog.dismiss();
                break;
            default:
                Intent intent = new Intent("android.settings.VPN_SETTINGS");
                // NEW_TASK lets the settings screen start in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((MainActivity) target).startActivity(intent);
        }
    }
}
