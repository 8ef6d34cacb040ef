/*
 * Small jobs for the main screen, selected by kind, each given one target whose type depends on
 * the kind.
 */
package app.license;

import android.graphics.drawable.Animatable;
import android.widget.Toast;

import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;

/**
 * Kind 4 starts the animated drawable given as target. Kind 5 (target VpnBroadcastReceiver): the
 * config download failed, so the connect flag is reset and the error state shown. Kind 6 (target
 * MainBillingListener): billing gave up reconnecting, so the progress dialog is hidden and a
 * toast tells the service is disconnected.
 */
public final class MainActivityTask implements Runnable {
    public final int kind;
    /**
     * Cast according to kind: Animatable for 4, VpnBroadcastReceiver for 5, and
     * MainBillingListener for any other value.
     */
    public final Object target;

    public MainActivityTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                ((Animatable) target).start();
                return;
            case 5:
                // This is a static flag, so the reset applies to every MainActivity instance, not
                // just the one updated below.
                MainActivity.isPurchaseChecked = false;
                ((VpnBroadcastReceiver) target).activity.updateVpnStatus(4);
                return;
            default:
                final MainActivity activity = ((MainBillingListener) target).activity;
                // run() is called directly rather than posted, so the dialog is hidden in this
                // same pass, before the toast appears.
                new ProgressDialogTask(activity, false, 1).run();
                Toast.makeText(activity, activity.getString(R.string.billing_activity_play_billing_service_disconnected), Toast.LENGTH_SHORT).show();
        }
    }
}
