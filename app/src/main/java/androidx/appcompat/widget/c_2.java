/*
 * Handles a click on the OK button of the Billing screen's license key dialog, taking the same
 * path for every kind. It reads the key from the listener's input field and stops on an empty key.
 * Otherwise it closes the dialog, shows the activity's progress and starts a ServerCheckTask with
 * that key.
 */
package androidx.appcompat.widget;

import android.content.DialogInterface;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.BillingActivity;
import com.elvalin.mobilesecurity.vpn.R;

import app.license.DialogShowListener;
import app.license.ServerCheckTask;

/**
 * Kind 2: OK of the Billing screen's license key dialog (target: its DialogShowListener, extra:
 * the shown dialog).
 */
public final class c_2 implements View.OnClickListener {
    /**
     * Not consulted, because the switch in onClick has only a default branch.
     */
    public final int kind;
    /**
     * Must be a DialogShowListener, and extra must be a DialogInterface, or the casts in onClick
     * throw ClassCastException.
     */
    public final Object target;
    public final Object extra;

    public c_2(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                DialogShowListener showListener = (DialogShowListener) target;
                BillingActivity activity = showListener.activity;
                String licenseKey = showListener.input.getText().toString();
                // An empty key keeps the dialog open with the error on the field.
                if (licenseKey.isEmpty()) {
                    showListener.input.setError(activity.getString(R.string.required_field_input_error_message));
                    return;
                }
                ((DialogInterface) extra).dismiss();
                // Progress is shown before the task starts, so the screen is already busy when the
                // check begins.
                activity.showProgress(true);
                // Kept so that the task's end (or cancel) can clear it.
                activity.skuListener = new ServerCheckTask(activity, licenseKey);
                activity.skuListener.execute(new Void[]{null});
        }
    }
}
