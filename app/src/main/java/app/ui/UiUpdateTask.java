/*
 * Runnables for the UI thread, selected by kind, each carrying a target and an optional value.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.models.ProjectConstants;

import app.license.BillingCallbacks;
import app.license.MainActivityCallback;

/**
 * Kind 6 (client, BillingCallbacks): the subscriptions query timed out, so it ends with no
 * subscriptions. Kind 10 (MainActivityCallback, state): a VPN state reaches the main screen,
 * CONNECTED as connected, NOPROCESS and USER_VPN_PERMISSION_CANCELLED as stopped, any other as
 * connecting. Kind 11 (MainActivity, button): the annual button grows and shrinks once.
 */
public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * For kind 6 this is the billing client, for kind 10 the state string, and for any other kind
     * the view to animate.
     */
    public final Object value;

    public UiUpdateTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * The arguments come in a different order: client becomes value, so UiUpdateTask(client,
     * target, 6) equals UiUpdateTask(6, target, client).
     */
    public UiUpdateTask(Object client, Object target, int kind) {
        this(kind, target, client);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6:
                ((BillingCallbacks) target).handleSubscriptionsResult(null);
                return;
            case 10:
                String state = (String) value;
                MainActivity activity = ((MainActivityCallback) target).activity;
                // equals is called on the constants, so a null state does not throw and falls
                // through to status 3.
                if (ProjectConstants.DEBLINKT_VPNSTATE_CONNECTED.equals(state)) {
                    activity.updateVpnStatus(1);
                } else if (ProjectConstants.DEBLINKT_VPNSTATE_STOPPED.equals(state) || ProjectConstants.DEBLINKT_VPNSTATE_PERMISSION_CANCELED.equals(state)) {
                    activity.updateVpnStatus(2);
                } else {
                    activity.updateVpnStatus(3);
                }
                return;
            default:
                // value is the animated object, and both axes scale from 1 to 1.1.
                ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(value,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
                pulse.setDuration(300);
                // One repeat in REVERSE mode plays the scale back down to 1, so the pulse takes
                // 600 ms in all and ends at normal size.
                pulse.setRepeatCount(1);
                pulse.setRepeatMode(ValueAnimator.REVERSE);
                pulse.start();
        }
    }
}
