/*
 * Attaches the positive button's click handler once the dialog is shown, because
 * AlertDialog.getButton only returns the button after show. Setting the listener directly on the
 * button replaces the dialog's built-in handling, so a click no longer dismisses the dialog by
 * itself. The handler gets mode 2, this listener with its activity and input field, and the shown
 * dialog.
 */
package app.license;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.widget.EditText;

import com.elvalin.mobilesecurity.vpn.BillingActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final BillingActivity activity;
    public final EditText input;

    public DialogShowListener(BillingActivity activity, AlertDialog dialog, EditText input) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new androidx.appcompat.widget.c_2(2, this, dialogInterface));
    }
}
